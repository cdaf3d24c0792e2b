/*
 * Binds and unbinds the toolbar, the empty-state text and the list view that PromoListActivity
 * marks with @BindView. Each view is found by id under the given root and cast to its field type.
 * The single-argument constructor uses the activity's decor view as the root, and unbind nulls the
 * fields and throws if called twice.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PromoListActivity_ViewBinding implements Unbinder {
  private PromoListActivity target;

  public PromoListActivity_ViewBinding(PromoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PromoListActivity_ViewBinding(PromoListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyPromo = Utils.findRequiredViewAsType(source, R.id.emptyPromo, "field 'emptyPromo'", TextView.class);
    target.promoListView = Utils.findRequiredViewAsType(source, R.id.promoListview, "field 'promoListView'", ListView.class);
  }

  @Override
  public void unbind() {
    PromoListActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.emptyPromo = null;
    target.promoListView = null;
  }
}
