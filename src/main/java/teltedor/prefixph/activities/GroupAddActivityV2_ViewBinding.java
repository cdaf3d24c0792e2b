/*
 * Binds GroupAddActivityV2's five view fields by looking each one up by ID in a source view and
 * checking its type. unbind clears them again and marks the binder spent.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class GroupAddActivityV2_ViewBinding implements Unbinder {
  private GroupAddActivityV2 target;

  public GroupAddActivityV2_ViewBinding(GroupAddActivityV2 target) {
    // With no source given, the activity window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public GroupAddActivityV2_ViewBinding(GroupAddActivityV2 target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised if a required view is missing or has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.memberSearch = Utils.findRequiredViewAsType(source, R.id.searchMember, "field 'memberSearch'", EditText.class);
    target.emptyContacts = Utils.findRequiredViewAsType(source, R.id.noResults, "field 'emptyContacts'", TextView.class);
    target.mastercontactList = Utils.findRequiredViewAsType(source, R.id.searhContactList, "field 'mastercontactList'", ExpandableListView.class);
    target.alphabetScroll = Utils.findRequiredViewAsType(source, R.id.alphabetScroll, "field 'alphabetScroll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupAddActivityV2 target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.memberSearch = null;
    target.emptyContacts = null;
    target.mastercontactList = null;
    target.alphabetScroll = null;
  }
}
