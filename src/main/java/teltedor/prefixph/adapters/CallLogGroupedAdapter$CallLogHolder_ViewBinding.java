/*
 * Binds the four item-row views of the grouped call-log holder from a row view, and nulls them
 * again on unbind. The constructor finds each id under the source view and assigns it to the
 * holder. unbind clears the holder's fields and the stored target, so a repeated unbind throws an
 * IllegalStateException.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class CallLogGroupedAdapter$CallLogHolder_ViewBinding implements Unbinder {
  private CallLogGroupedAdapter.CallLogHolder target;

  public CallLogGroupedAdapter$CallLogHolder_ViewBinding(CallLogGroupedAdapter.CallLogHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.callerPhoto = Utils.findRequiredViewAsType(source, R.id.caller_photo, "field 'callerPhoto'", CircleImageView.class);
    target.callerName = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'callerName'", TextView.class);
    target.callInfoLabel = Utils.findRequiredViewAsType(source, R.id.call_info_label, "field 'callInfoLabel'", TextView.class);
    target.callInfoButton = Utils.findRequiredViewAsType(source, R.id.call_info_button, "field 'callInfoButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CallLogGroupedAdapter.CallLogHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callerPhoto = null;
    target.callerName = null;
    target.callInfoLabel = null;
    target.callInfoButton = null;
  }
}
