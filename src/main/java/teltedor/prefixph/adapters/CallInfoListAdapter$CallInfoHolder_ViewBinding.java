/*
 * Fills CallInfoHolder's four label TextViews from a caller_info_item row by id, and nulls them on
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

public class CallInfoListAdapter$CallInfoHolder_ViewBinding implements Unbinder {
  private CallInfoListAdapter.CallInfoHolder target;

  @UiThread
  public CallInfoListAdapter$CallInfoHolder_ViewBinding(CallInfoListAdapter.CallInfoHolder target,
      View source) {
    this.target = target;

    target.callTimeLabel = Utils.findRequiredViewAsType(source, R.id.callTimeLabel, "field 'callTimeLabel'", TextView.class);
    // The layout id call_info_label differs in spelling from the field name callInfoLabel; the
    // binding connects the two explicitly.
    target.callInfoLabel = Utils.findRequiredViewAsType(source, R.id.call_info_label, "field 'callInfoLabel'", TextView.class);
    target.callTypeLabel = Utils.findRequiredViewAsType(source, R.id.callTypeLabel, "field 'callTypeLabel'", TextView.class);
    target.callDurationLabel = Utils.findRequiredViewAsType(source, R.id.callDurationLabel, "field 'callDurationLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallInfoListAdapter.CallInfoHolder target = this.target;
    // A second unbind throws, since target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callTimeLabel = null;
    target.callInfoLabel = null;
    target.callTypeLabel = null;
    target.callDurationLabel = null;
  }
}
