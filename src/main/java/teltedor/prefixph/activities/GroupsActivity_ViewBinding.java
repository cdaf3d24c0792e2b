/*
 * Connects GroupsActivity's three view fields to their views and clears them again.
 * ButterKnife.bind in GroupsActivity runs the constructor, which looks each id up under the given
 * root and fails if a view is missing or of the wrong type. unbind nulls the fields and may run
 * only once.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class GroupsActivity_ViewBinding implements Unbinder {
  private GroupsActivity target;

  @UiThread
  public GroupsActivity_ViewBinding(GroupsActivity target) {
    // With only the activity given, the search root is the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupsActivity_ViewBinding(GroupsActivity target, View source) {
    this.target = target;

    target.grouplistView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'grouplistView'", ExpandableListView.class);
    target.emptyGroup = Utils.findRequiredViewAsType(source, R.id.empty_group, "field 'emptyGroup'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupsActivity target = this.target;
    // A second unbind throws here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grouplistView = null;
    target.emptyGroup = null;
    target.toolbar = null;
  }
}
