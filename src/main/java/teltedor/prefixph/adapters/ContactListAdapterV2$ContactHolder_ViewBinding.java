/*
 * Fills a ContactListAdapterV2.ContactHolder with the views of one contact row and nulls those
 * fields again on unbind. Each view is found by its resource id inside the given row view.
 * ButterKnife.bind in the holder's constructor runs this constructor, so the row layout must
 * contain every id listed here, and a missing view makes the lookup throw.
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

public class ContactListAdapterV2$ContactHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private ContactListAdapterV2.ContactHolder target;

  public ContactListAdapterV2$ContactHolder_ViewBinding(ContactListAdapterV2.ContactHolder target, View source) {
    this.target = target;

    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
    target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberCount'", TextView.class);
    target.phoneNumberNetwork = Utils.findRequiredViewAsType(source, R.id.phoneNumberNetwork, "field 'phoneNumberNetwork'", TextView.class);
    target.callMessageLayout = Utils.findRequiredViewAsType(source, R.id.callMessageLayout, "field 'callMessageLayout'", LinearLayout.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.action_call, "field 'call'", ImageButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.action_message, "field 'message'", ImageButton.class);
    // The divider is kept as a plain View, so no type check is made for it.
    target.divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ContactListAdapterV2.ContactHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this object no longer points at the holder.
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
