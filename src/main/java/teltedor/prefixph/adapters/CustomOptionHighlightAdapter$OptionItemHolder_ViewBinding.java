/*
 * Binds the title, icon and top divider views of an option_item row into a
 * CustomOptionHighlightAdapter.OptionItemHolder. unbind nulls them once the row is no longer
 * needed, and the holder's ButterKnife.bind call creates the instance.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class CustomOptionHighlightAdapter$OptionItemHolder_ViewBinding implements Unbinder {
  private CustomOptionHighlightAdapter.OptionItemHolder target;

  public CustomOptionHighlightAdapter$OptionItemHolder_ViewBinding(
      CustomOptionHighlightAdapter.OptionItemHolder target, View source) {
    this.target = target;

    target.option_title = Utils.findRequiredViewAsType(source, R.id.option_title, "field 'option_title'", TextView.class);
    // A required lookup throws with the quoted field text if the row layout has no view with that
    // id.
    target.option_icon = Utils.findRequiredViewAsType(source, R.id.option_icon, "field 'option_icon'", ImageView.class);
    target.topDivider = Utils.findRequiredView(source, R.id.topDivider, "field 'topDivider'");
  }

  @Override
  public void unbind() {
    CustomOptionHighlightAdapter.OptionItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target already cleared, a repeated unbind is caught by the check above instead of
    // nulling fields twice.
    this.target = null;

    target.option_title = null;
    target.option_icon = null;
    target.topDivider = null;
  }
}
