/*
 * Binds the single title view of a section header row to its holder and clears it on unbind. A
 * second unbind throws because target is already cleared.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoriteListAdapterV2$SectionHeaderHolder_ViewBinding implements Unbinder {
    private FavoriteListAdapterV2.SectionHeaderHolder target;

    public FavoriteListAdapterV2$SectionHeaderHolder_ViewBinding(FavoriteListAdapterV2.SectionHeaderHolder target, View source) {
        this.target = target;

        // The header layout must contain section_title, or construction fails with an exception
        // naming the field.
        target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
    }

    @Override
    public void unbind() {
        FavoriteListAdapterV2.SectionHeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.section_title = null;
    }
}
