/*
 * Fills the five view fields of a SuggestListAdapter.PhoneNumberHolder from an inflated
 * phone-number row, and nulls them on unbind. The constructor and unbind touch the same fields, so
 * both must change together when the holder gains or loses a field.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class SuggestListAdapter$PhoneNumberHolder_ViewBinding implements Unbinder {
  private SuggestListAdapter.PhoneNumberHolder target;

  public SuggestListAdapter$PhoneNumberHolder_ViewBinding(SuggestListAdapter.PhoneNumberHolder target,
      View source) {
    this.target = target;

    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.network, "field 'network'", TextView.class);
    // The divider is fetched as a plain View, so any view type under that id is accepted. The
    // typed lookups throw IllegalStateException on a missing id or a wrong class.
    target.contact_divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'contact_divider'");
    target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SuggestListAdapter.PhoneNumberHolder target = this.target;
    // Clearing twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.network = null;
    target.contact_divider = null;
    target.call = null;
    target.message = null;
  }
}
