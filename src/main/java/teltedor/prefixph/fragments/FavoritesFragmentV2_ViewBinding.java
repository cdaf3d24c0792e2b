/*
 * Connects three views of the favorites layout to a FavoritesFragmentV2 and later releases them:
 * the empty-state text, the expandable list and the alphabet strip. The constructor fills the
 * fields from the root view and throws if an id is missing or the view has the wrong type. unbind
 * is allowed once; it drops the fragment reference and sets those fields to null.
 */
package teltedor.prefixph.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoritesFragmentV2_ViewBinding implements Unbinder {
  private FavoritesFragmentV2 target;

  public FavoritesFragmentV2_ViewBinding(FavoritesFragmentV2 target, View source) {
    this.target = target;

    target.emptyList = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyList'", TextView.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    target.alphabetScroll = Utils.findRequiredViewAsType(source, R.id.alphabetScroll, "field 'alphabetScroll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FavoritesFragmentV2 target = this.target;
    // Calling unbind twice reaches this check with null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyList = null;
    target.expandableListView = null;
    target.alphabetScroll = null;
  }
}
