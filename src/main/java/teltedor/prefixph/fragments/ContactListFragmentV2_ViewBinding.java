/*
 * Fills ContactListFragmentV2's list, empty-view and alphabet-scroll fields from its inflated
 * layout, and nulls them on unbind. ButterKnife.bind(this, view) in onCreateView reaches the
 * constructor here. Each lookup throws IllegalStateException if the id is missing or the view has
 * another type.
 */
package teltedor.prefixph.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class ContactListFragmentV2_ViewBinding implements Unbinder {
  private ContactListFragmentV2 target;

  public ContactListFragmentV2_ViewBinding(ContactListFragmentV2 target, View source) {
    this.target = target;

    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", TextView.class);
    target.alphabetScroll = Utils.findRequiredViewAsType(source, R.id.alphabetScroll, "field 'alphabetScroll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ContactListFragmentV2 target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
    target.emptyView = null;
    target.alphabetScroll = null;
  }
}
