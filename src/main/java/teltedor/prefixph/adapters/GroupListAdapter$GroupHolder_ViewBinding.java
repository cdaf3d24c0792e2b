/*
 * Fills the five view fields of a GroupListAdapter group row holder from an inflated group_item
 * view, and nulls them again on unbind. The constructor looks up each view by its id and fails if
 * one is missing or has the wrong type, so the layout must hold all five. Unbind clears the holder
 * and may run only once.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class GroupListAdapter$GroupHolder_ViewBinding implements Unbinder {
  private GroupListAdapter.GroupHolder target;

  public GroupListAdapter$GroupHolder_ViewBinding(GroupListAdapter.GroupHolder target, View source) {
    this.target = target;

    target.groupNameText = Utils.findRequiredViewAsType(source, R.id.group_nameText, "field 'groupNameText'", TextView.class);
    target.memberCountText = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCountText'", TextView.class);
    target.groupMessage = Utils.findRequiredViewAsType(source, R.id.groupMessage, "field 'groupMessage'", ImageButton.class);
    target.addGroupMember = Utils.findRequiredViewAsType(source, R.id.addGroupMember, "field 'addGroupMember'", ImageButton.class);
    target.divider = Utils.findRequiredView(source, R.id.groupDivider, "field 'divider'");
  }

  @Override
  public void unbind() {
    GroupListAdapter.GroupHolder target = this.target;
    // A second unbind finds target already null and throws, rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupNameText = null;
    target.memberCountText = null;
    target.groupMessage = null;
    target.addGroupMember = null;
    target.divider = null;
  }
}
