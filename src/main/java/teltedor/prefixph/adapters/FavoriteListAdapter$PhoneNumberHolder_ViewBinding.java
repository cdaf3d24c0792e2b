/*
 * Connects a phone number child-row holder to the five views of its layout by id, and on unbind
 * clears those fields again. A lookup fails if a view is missing. unbind may run only once,
 * because the first call nulls the stored target and a second call throws.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoriteListAdapter$PhoneNumberHolder_ViewBinding implements Unbinder {
  private FavoriteListAdapter.PhoneNumberHolder target;

  public FavoriteListAdapter$PhoneNumberHolder_ViewBinding(FavoriteListAdapter.PhoneNumberHolder target,
      View source) {
    this.target = target;

    // The fields are filled before the holder's constructor continues, so the click listeners it
    // then attaches to call and message find their buttons.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.network, "field 'network'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
    target.contact_divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'contact_divider'");
  }

  @Override
  public void unbind() {
    FavoriteListAdapter.PhoneNumberHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.network = null;
    target.call = null;
    target.message = null;
    target.contact_divider = null;
  }
}
