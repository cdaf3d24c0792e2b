/*
 * Binds a contact row's views to a ContactHolder. The constructor looks up the picture, name,
 * network, check-mark and divider views by id in the row's root view and assigns them to the
 * holder's fields. ButterKnife's required-view lookup fails there if an id is missing or has the
 * wrong type. unbind nulls those fields again.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import teltedor.prefixph.R;

public class SearchContactAdapterF$ContactHolder_ViewBinding implements Unbinder {
  private SearchContactAdapterF.ContactHolder target;

  public SearchContactAdapterF$ContactHolder_ViewBinding(SearchContactAdapterF.ContactHolder target,
      View source) {
    this.target = target;

    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'profilePicture'", CircleImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayName'", TextView.class);
    target.phoneNumberCount = Utils.findRequiredViewAsType(source, R.id.phoneNumberCount, "field 'phoneNumberCount'", TextView.class);
    target.checkItem = Utils.findRequiredViewAsType(source, R.id.contactSelected, "field 'checkItem'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SearchContactAdapterF.ContactHolder target = this.target;
    // unbind nulls target first, so a second call reaches this check and throws instead of
    // clearing an already detached holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePicture = null;
    target.displayName = null;
    target.phoneNumberCount = null;
    target.checkItem = null;
    target.divider = null;
  }
}
