/*
 * Assigns a promo info row's icon, subtitle and title views to an OptionItemHolder's fields by
 * resource id, throwing when a required view is missing, and nulls those fields on unbind. The
 * field icon_subtitle is bound from the id iconSub, so the holder name and the layout id differ.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PromoInfoAdapter$OptionItemHolder_ViewBinding implements Unbinder {
  private PromoInfoAdapter.OptionItemHolder target;

  public PromoInfoAdapter$OptionItemHolder_ViewBinding(PromoInfoAdapter.OptionItemHolder target, View source) {
    this.target = target;

    target.option_icon = Utils.findRequiredViewAsType(source, R.id.option_icon, "field 'option_icon'", ImageView.class);
    target.icon_subtitle = Utils.findRequiredViewAsType(source, R.id.iconSub, "field 'icon_subtitle'", TextView.class);
    target.option_title = Utils.findRequiredViewAsType(source, R.id.option_title, "field 'option_title'", TextView.class);
  }

  @Override
  public void unbind() {
    PromoInfoAdapter.OptionItemHolder target = this.target;
    // A repeated unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option_icon = null;
    target.icon_subtitle = null;
    target.option_title = null;
  }
}
