/*
 * Fills a contact row holder's view fields from an inflated row and clears them again. The
 * constructor looks up each id in source and assigns the view to the matching holder field. unbind
 * sets those fields back to null and drops the holder, so it may run only once.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class SearchContactAdapterGV2$ContactHolder_ViewBinding implements Unbinder {
    private SearchContactAdapterGV2.ContactHolder target;

    public SearchContactAdapterGV2$ContactHolder_ViewBinding(SearchContactAdapterGV2.ContactHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if source lacks the id or the view has another class, so
        // the row layout must contain all five ids; checkItem comes from contactSelected and
        // divider from contact_divider.
        target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
        target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
        target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberCount'", TextView.class);
        target.checkItem = Utils.findRequiredViewAsType(source, R.id.contactSelected, "field 'checkItem'", ImageView.class);
        target.divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        SearchContactAdapterGV2.ContactHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profilePicture = null;
        target.displayName = null;
        target.phoneNumberCount = null;
        target.checkItem = null;
        target.divider = null;
    }
}
