/*
 * Connects GroupsFragment's list and empty-text fields to the views in the inflated layout, and
 * clears them again. The constructor looks each view up by id and type and fails if one is absent.
 * unbind nulls both fields and works only once, because a second call throws.
 */
package teltedor.prefixph.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class GroupsFragment_ViewBinding implements Unbinder {
  private GroupsFragment target;

  @UiThread
  public GroupsFragment_ViewBinding(GroupsFragment target, View source) {
    this.target = target;

    target.grouplistView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'grouplistView'", ExpandableListView.class);
    target.emptyGroup = Utils.findRequiredViewAsType(source, R.id.empty_group, "field 'emptyGroup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grouplistView = null;
    target.emptyGroup = null;
  }
}
