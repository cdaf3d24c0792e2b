/*
 * Binds ContactHolder's views for ButterKnife: the constructor finds each view by id inside the
 * row view and stores it in the holder's fields, and unbind sets them back to null.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class SearchContactAdapterG$ContactHolder_ViewBinding implements Unbinder {
  private SearchContactAdapterG.ContactHolder target;

  /**
   * Each lookup throws if source has no view with that id or the view is of another type, so a
   * layout change shows up on the first bind.
   */
  public SearchContactAdapterG$ContactHolder_ViewBinding(SearchContactAdapterG.ContactHolder target, View source) {
    this.target = target;

    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
    target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberCount'", TextView.class);
    target.checkItem = Utils.findRequiredViewAsType(source, R.id.contactSelected, "field 'checkItem'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SearchContactAdapterG.ContactHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePicture = null;
    target.displayName = null;
    target.phoneNumberCount = null;
    target.checkItem = null;
    target.divider = null;
  }
}
