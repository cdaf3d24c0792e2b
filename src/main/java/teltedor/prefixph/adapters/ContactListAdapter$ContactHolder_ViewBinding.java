/*
 * Binds the eight view fields of a contact row holder to the views with the matching ids inside
 * the row's view, and clears them again on unbind. ButterKnife.bind in ContactHolder reaches this
 * class by its generated name, passing the holder and the inflated row. Each lookup is a required
 * one, so a row layout that lacks one of these ids fails here rather than later with a null field.
 * The view types asked for must match the holder's field types.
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

public class ContactListAdapter$ContactHolder_ViewBinding implements Unbinder {
  private ContactListAdapter.ContactHolder target;

  public ContactListAdapter$ContactHolder_ViewBinding(ContactListAdapter.ContactHolder target,
      View source) {
    this.target = target;

    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
    target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberCount'", TextView.class);
    target.phoneNumberNetwork = Utils.findRequiredViewAsType(source, R.id.phoneNumberNetwork, "field 'phoneNumberNetwork'", TextView.class);
    target.callMessageLayout = Utils.findRequiredViewAsType(source, R.id.callMessageLayout, "field 'callMessageLayout'", LinearLayout.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
    target.divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ContactListAdapter.ContactHolder target = this.target;
    // unbind works only once per binding. The target is nulled before its fields are, so a second
    // call throws instead of clearing a holder it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePicture = null;
    target.displayName = null;
    target.phoneNumberCount = null;
    target.phoneNumberNetwork = null;
    target.callMessageLayout = null;
    target.call = null;
    target.message = null;
    target.divider = null;
  }
}
