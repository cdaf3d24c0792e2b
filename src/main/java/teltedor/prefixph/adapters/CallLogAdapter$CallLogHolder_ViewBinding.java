/*
 * Binds the four views of a call-log item holder from its row view, and clears them again on
 * unbind. The constructor looks up each id under the source view and stores the view in the
 * holder. unbind nulls those fields and the stored target, so a second call throws instead of
 * clearing twice.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class CallLogAdapter$CallLogHolder_ViewBinding implements Unbinder {
  private CallLogAdapter.CallLogHolder target;

  public CallLogAdapter$CallLogHolder_ViewBinding(CallLogAdapter.CallLogHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // row or the view has another type.
    target.callerPhoto = Utils.findRequiredViewAsType(source, R.id.caller_photo, "field 'callerPhoto'", CircleImageView.class);
    target.callerName = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'callerName'", TextView.class);
    target.callInfoLabel = Utils.findRequiredViewAsType(source, R.id.call_info_label, "field 'callInfoLabel'", TextView.class);
    target.callInfoButton = Utils.findRequiredViewAsType(source, R.id.call_info_button, "field 'callInfoButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CallLogAdapter.CallLogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callerPhoto = null;
    target.callerName = null;
    target.callInfoLabel = null;
    target.callInfoButton = null;
  }
}
