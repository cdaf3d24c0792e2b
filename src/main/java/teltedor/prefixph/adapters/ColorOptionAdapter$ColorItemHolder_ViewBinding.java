/*
 * Connects a ColorOptionAdapter.ColorItemHolder to the title and icon views of one inflated row.
 * ButterKnife.bind in the holder's constructor creates an instance of this class, and unbind
 * undoes the wiring exactly once.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class ColorOptionAdapter$ColorItemHolder_ViewBinding implements Unbinder {
  private ColorOptionAdapter.ColorItemHolder target;

  public ColorOptionAdapter$ColorItemHolder_ViewBinding(ColorOptionAdapter.ColorItemHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the source view tree by id. It throws an exception quoting the field
    // text if the view is absent or has a different type.
    target.option_title = Utils.findRequiredViewAsType(source, R.id.option_title, "field 'option_title'", TextView.class);
    target.option_icon = Utils.findRequiredViewAsType(source, R.id.option_icon, "field 'option_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ColorOptionAdapter.ColorItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option_title = null;
    target.option_icon = null;
  }
}
