/*
 * Binds the five view fields of a phone-number child row holder to the views with the matching ids
 * in that row, and clears them on unbind. ButterKnife.bind in PhoneNumberHolder reaches this
 * class, and the holder's constructor then attaches click listeners to the call and message
 * buttons bound here. Each lookup is a required one, so the layout must contain all five ids.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class ContactListAdapter$PhoneNumberHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.PhoneNumberHolder target;

  public ContactListAdapter$PhoneNumberHolder_ViewBinding(ContactListAdapter.PhoneNumberHolder target,
      View source) {
    this.target = target;

    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.network, "field 'network'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
    target.contact_divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'contact_divider'");
  }

  @Override
  public void unbind() {
    ContactListAdapter.PhoneNumberHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.network = null;
    target.call = null;
    target.message = null;
    target.contact_divider = null;
  }
}
