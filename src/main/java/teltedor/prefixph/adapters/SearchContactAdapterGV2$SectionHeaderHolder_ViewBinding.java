/*
 * Binds the section header holder's single title TextView from source and clears it in unbind,
 * which throws if called again after the holder has been released.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class SearchContactAdapterGV2$SectionHeaderHolder_ViewBinding implements Unbinder {
    private SearchContactAdapterGV2.SectionHeaderHolder target;

    public SearchContactAdapterGV2$SectionHeaderHolder_ViewBinding(SearchContactAdapterGV2.SectionHeaderHolder target,
            View source) {
        this.target = target;

        target.section_title = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'section_title'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchContactAdapterGV2.SectionHeaderHolder target = this.target;
        // Clearing target before the fields makes any later unbind fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.section_title = null;
    }
}
