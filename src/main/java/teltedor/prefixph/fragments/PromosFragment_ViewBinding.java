/*
 * Binds PromosFragment's viewPager field to the NonSwipeViewPager with id promoViewPager, and sets
 * it back to null on unbind. The constructor fails when that view is absent or of another type.
 * unbind clears the target first, so a repeat call throws.
 */
package teltedor.prefixph.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;
import teltedor.utils.NonSwipeViewPager;

public class PromosFragment_ViewBinding implements Unbinder {
  private PromosFragment target;

  @UiThread
  public PromosFragment_ViewBinding(PromosFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.promoViewPager, "field 'viewPager'", NonSwipeViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
