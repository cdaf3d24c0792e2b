/*
 * Fills GroupHolder's title TextView and divider View from a row view, and nulls them again on
 * unbind.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class AddGroupAdapter$GroupHolder_ViewBinding implements Unbinder {
  private AddGroupAdapter.GroupHolder target;

  @UiThread
  public AddGroupAdapter$GroupHolder_ViewBinding(AddGroupAdapter.GroupHolder target, View source) {
    this.target = target;

    target.option_title = Utils.findRequiredViewAsType(source, R.id.option_title, "field 'option_title'", TextView.class);
    // The divider is looked up as a plain View, so no class check is made on it.
    target.topDivider = Utils.findRequiredView(source, R.id.topDivider, "field 'topDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGroupAdapter.GroupHolder target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.option_title = null;
    target.topDivider = null;
  }
}
