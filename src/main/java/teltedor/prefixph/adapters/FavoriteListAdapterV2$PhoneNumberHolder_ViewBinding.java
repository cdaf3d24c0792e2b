/*
 * Fills a phone number row's holder with the five views it uses from the inflated row, and
 * releases them on unbind. The lookups happen once, in the constructor. If any id is missing from
 * the layout, construction fails with the field name in the message.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoriteListAdapterV2$PhoneNumberHolder_ViewBinding implements Unbinder {
    private FavoriteListAdapterV2.PhoneNumberHolder target;

    public FavoriteListAdapterV2$PhoneNumberHolder_ViewBinding(FavoriteListAdapterV2.PhoneNumberHolder target, View source) {
        this.target = target;

        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
        target.network = Utils.findRequiredViewAsType(source, R.id.network, "field 'network'", TextView.class);
        target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
        target.contact_divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'contact_divider'");
    }

    @Override
    public void unbind() {
        FavoriteListAdapterV2.PhoneNumberHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a repeat call fail at the check above instead of
        // clearing the fields twice.
        this.target = null;

        target.phoneNumber = null;
        target.network = null;
        target.call = null;
        target.message = null;
        target.contact_divider = null;
    }
}
