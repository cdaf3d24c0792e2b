/*
 * Fills the name, subtitle, icon and divider fields of a CustomMenuAdapter.DrawerItemHolder from
 * an inflated menu row. unbind nulls them again so the holder stops referencing those views.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class CustomMenuAdapter$DrawerItemHolder_ViewBinding implements Unbinder {
  private CustomMenuAdapter.DrawerItemHolder target;

  public CustomMenuAdapter$DrawerItemHolder_ViewBinding(CustomMenuAdapter.DrawerItemHolder target,
      View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.menu_name, "field 'itemName'", TextView.class);
    target.itemSubTitle = Utils.findRequiredViewAsType(source, R.id.menu_subtitle, "field 'itemSubTitle'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.menu_icon, "field 'icon'", ImageView.class);
    // The divider is looked up without a type check, matching its plain View field, but a missing
    // id still throws.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    CustomMenuAdapter.DrawerItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind throw instead of running
    // twice.
    this.target = null;

    target.itemName = null;
    target.itemSubTitle = null;
    target.icon = null;
    target.divider = null;
  }
}
