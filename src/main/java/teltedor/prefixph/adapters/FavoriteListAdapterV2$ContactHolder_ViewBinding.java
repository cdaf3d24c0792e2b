/*
 * Looks up each view a contact row's holder needs in the inflated row, stores it on the holder's
 * fields, and clears those fields again on unbind. The constructor does every lookup at once when
 * the holder is built. Unbind can run only once, and afterwards the holder keeps no references to
 * views.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class FavoriteListAdapterV2$ContactHolder_ViewBinding implements Unbinder {
    private FavoriteListAdapterV2.ContactHolder target;

    public FavoriteListAdapterV2$ContactHolder_ViewBinding(FavoriteListAdapterV2.ContactHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing from the row or
        // the view has another type, so the contact row layout must contain all seven ids.
        target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
        target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
        target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberCount'", TextView.class);
        target.callMessageLayout = Utils.findRequiredViewAsType(source, R.id.callMessageLayout, "field 'callMessageLayout'", LinearLayout.class);
        target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
        target.divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        FavoriteListAdapterV2.ContactHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profilePicture = null;
        target.displayName = null;
        target.phoneNumberCount = null;
        target.callMessageLayout = null;
        target.call = null;
        target.message = null;
        target.divider = null;
    }
}
