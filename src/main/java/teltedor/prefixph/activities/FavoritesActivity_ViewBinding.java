/*
 * Fills FavoritesActivity's toolbar, empty-state text, expandable list and letter strip from views
 * found by id in a source view. unbind releases them.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class FavoritesActivity_ViewBinding implements Unbinder {
  private FavoritesActivity target;

  public FavoritesActivity_ViewBinding(FavoritesActivity target) {
    // The decor view is the root searched when the caller gives no view.
    this(target, target.getWindow().getDecorView());
  }

  public FavoritesActivity_ViewBinding(FavoritesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyList = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyList'", TextView.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView, "field 'expandableListView'", ExpandableListView.class);
    target.alphabetScroll = Utils.findRequiredViewAsType(source, R.id.alphabetScroll, "field 'alphabetScroll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FavoritesActivity target = this.target;
    // Clearing target makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.emptyList = null;
    target.expandableListView = null;
    target.alphabetScroll = null;
  }
}
