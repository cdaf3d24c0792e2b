/*
 * Binds PhoneNumberHolder's views for ButterKnife: the constructor finds each view by id inside
 * the child row and stores it in the holder's fields, and unbind sets them back to null.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class SearchContactAdapterG$PhoneNumberHolder_ViewBinding implements Unbinder {
  private SearchContactAdapterG.PhoneNumberHolder target;

  /**
   * A missing id or a view of the wrong type makes the lookup throw, naming the field.
   */
  public SearchContactAdapterG$PhoneNumberHolder_ViewBinding(SearchContactAdapterG.PhoneNumberHolder target, View source) {
    this.target = target;

    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
    target.numberNetwork = Utils.findRequiredViewAsType(source, R.id.network, "field 'numberNetwork'", TextView.class);
    target.itemSelected = Utils.findRequiredViewAsType(source, R.id.contactSelected, "field 'itemSelected'", ImageView.class);
    target.contact_divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'contact_divider'");
  }

  @Override
  public void unbind() {
    SearchContactAdapterG.PhoneNumberHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.numberNetwork = null;
    target.itemSelected = null;
    target.contact_divider = null;
  }
}
