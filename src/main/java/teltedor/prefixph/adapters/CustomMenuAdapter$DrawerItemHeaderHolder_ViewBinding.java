/*
 * Wires the single header TextView of a CustomMenuAdapter.DrawerItemHeaderHolder from its row and
 * clears it again on unbind. The holder's ButterKnife.bind call creates the instance.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class CustomMenuAdapter$DrawerItemHeaderHolder_ViewBinding implements Unbinder {
  private CustomMenuAdapter.DrawerItemHeaderHolder target;

  public CustomMenuAdapter$DrawerItemHeaderHolder_ViewBinding(
      CustomMenuAdapter.DrawerItemHeaderHolder target, View source) {
    this.target = target;

    target.menuName = Utils.findRequiredViewAsType(source, R.id.menu_header, "field 'menuName'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomMenuAdapter.DrawerItemHeaderHolder target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuName = null;
  }
}
