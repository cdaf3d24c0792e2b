/*
 * Looks up the four views of a phone-number row by resource id and stores them in the holder's
 * fields, then clears those fields again on unbind. Utils.findRequiredViewAsType throws if a
 * required view is missing, so a layout without one of these ids fails at bind time rather than
 * later.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PhoneNumberListAdapter$PhoneNumberHolder_ViewBinding implements Unbinder {
  private PhoneNumberListAdapter.PhoneNumberHolder target;

  public PhoneNumberListAdapter$PhoneNumberHolder_ViewBinding(PhoneNumberListAdapter.PhoneNumberHolder target,
      View source) {
    this.target = target;

    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.network, "field 'network'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PhoneNumberListAdapter.PhoneNumberHolder target = this.target;
    // The target is nulled on the first unbind, so a second call finds null here and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.network = null;
    target.call = null;
    target.message = null;
  }
}
