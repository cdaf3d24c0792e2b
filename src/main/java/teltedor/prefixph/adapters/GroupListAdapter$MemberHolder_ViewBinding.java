/*
 * Fills the four view fields of a GroupListAdapter member row holder (photo, name, network text,
 * delete button) from an inflated view, and nulls them on unbind. Each lookup fails when its id is
 * absent or the view has another type, so the layout must hold all four.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class GroupListAdapter$MemberHolder_ViewBinding implements Unbinder {
  private GroupListAdapter.MemberHolder target;

  public GroupListAdapter$MemberHolder_ViewBinding(GroupListAdapter.MemberHolder target, View source) {
    this.target = target;

    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePic'", CircleImageView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactName'", TextView.class);
    target.network = Utils.findRequiredViewAsType(source, R.id.network, "field 'network'", TextView.class);
    target.deleteMember = Utils.findRequiredViewAsType(source, R.id.deleteMember, "field 'deleteMember'", ImageButton.class);
  }

  @Override
  public void unbind() {
    GroupListAdapter.MemberHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.profilePic = null;
    target.contactName = null;
    target.network = null;
    target.deleteMember = null;
  }
}
