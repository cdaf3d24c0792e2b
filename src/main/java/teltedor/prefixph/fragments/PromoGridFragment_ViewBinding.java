/*
 * Binds PromoGridFragment's promoGrid field to the GridView with id promoGrid in the given layout,
 * and nulls it on unbind. The lookup fails when that view is missing or has another type, and a
 * second unbind throws.
 */
package teltedor.prefixph.fragments;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PromoGridFragment_ViewBinding implements Unbinder {
  private PromoGridFragment target;

  @UiThread
  public PromoGridFragment_ViewBinding(PromoGridFragment target, View source) {
    this.target = target;

    target.promoGrid = Utils.findRequiredViewAsType(source, R.id.promoGrid, "field 'promoGrid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoGridFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promoGrid = null;
  }
}
