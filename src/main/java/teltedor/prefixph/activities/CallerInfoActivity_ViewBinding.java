/*
 * Connects each annotated view field of CallerInfoActivity to its view by id, searching under
 * either the window's decor view or a given root view. Each lookup fails if the view is missing or
 * has the wrong type. unbind() nulls every field and can run only once.
 */
package teltedor.prefixph.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class CallerInfoActivity_ViewBinding implements Unbinder {
  private CallerInfoActivity target;

  public CallerInfoActivity_ViewBinding(CallerInfoActivity target) {
    // Uses the window's decor view as the search root, so this must run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  public CallerInfoActivity_ViewBinding(CallerInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name identifies the field in that error.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", TextView.class);
    target.addEditButton = Utils.findRequiredViewAsType(source, R.id.addEditButton, "field 'addEditButton'", TextView.class);
    target.contactImage = Utils.findRequiredViewAsType(source, R.id.contact_image, "field 'contactImage'", CircleImageView.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactName'", TextView.class);
    target.contactNumber = Utils.findRequiredViewAsType(source, R.id.contactNumber, "field 'contactNumber'", TextView.class);
    target.messageButton = Utils.findRequiredViewAsType(source, R.id.messageButton, "field 'messageButton'", ImageButton.class);
    target.callButton = Utils.findRequiredViewAsType(source, R.id.callButton, "field 'callButton'", ImageButton.class);
    target.contactCallLogs = Utils.findRequiredViewAsType(source, R.id.contactCallLogsList, "field 'contactCallLogs'", ListView.class);
  }

  @Override
  public void unbind() {
    CallerInfoActivity target = this.target;
    // The target is cleared on the first call, so a second unbind() throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.addEditButton = null;
    target.contactImage = null;
    target.contactName = null;
    target.contactNumber = null;
    target.messageButton = null;
    target.callButton = null;
    target.contactCallLogs = null;
  }
}
