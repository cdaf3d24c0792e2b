/*
 * Connects a promo grid cell's icon, title and count views to a GridHolder's fields by resource
 * id, throwing if any required view is missing, and releases them on unbind. The binding keeps its
 * target only until unbind, which nulls it so that a repeated call is detected.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PromoGridAdapter$GridHolder_ViewBinding implements Unbinder {
  private PromoGridAdapter.GridHolder target;

  public PromoGridAdapter$GridHolder_ViewBinding(PromoGridAdapter.GridHolder target, View source) {
    this.target = target;

    target.gridIcon = Utils.findRequiredViewAsType(source, R.id.grid_icon, "field 'gridIcon'", ImageView.class);
    target.gridTitle = Utils.findRequiredViewAsType(source, R.id.grid_title, "field 'gridTitle'", TextView.class);
    target.gridPromoCount = Utils.findRequiredViewAsType(source, R.id.grid_promo_count, "field 'gridPromoCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PromoGridAdapter.GridHolder target = this.target;
    // A second unbind throws here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridIcon = null;
    target.gridTitle = null;
    target.gridPromoCount = null;
  }
}
