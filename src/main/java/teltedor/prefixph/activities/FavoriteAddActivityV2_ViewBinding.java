/*
 * Connects FavoriteAddActivityV2's five view fields to views found by id in a source view and
 * clears them again on unbind. Each lookup fails with an exception naming the field if the view is
 * missing or has another type.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoriteAddActivityV2_ViewBinding implements Unbinder {
    private FavoriteAddActivityV2 target;

    public FavoriteAddActivityV2_ViewBinding(FavoriteAddActivityV2 target) {
        // Without a source view, the lookup uses the activity window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public FavoriteAddActivityV2_ViewBinding(FavoriteAddActivityV2 target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.memberSearch = Utils.findRequiredViewAsType(source, R.id.searchMember, "field 'memberSearch'", EditText.class);
        target.emptyContacts = Utils.findRequiredViewAsType(source, R.id.noResults, "field 'emptyContacts'", TextView.class);
        target.mastercontactList = Utils.findRequiredViewAsType(source, R.id.searhContactList, "field 'mastercontactList'", ListView.class);
        target.alphabetScroll = Utils.findRequiredViewAsType(source, R.id.alphabetScroll, "field 'alphabetScroll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FavoriteAddActivityV2 target = this.target;
        // unbind works once; calling it a second time throws because the target reference was
        // cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.memberSearch = null;
        target.emptyContacts = null;
        target.mastercontactList = null;
        target.alphabetScroll = null;
    }
}
