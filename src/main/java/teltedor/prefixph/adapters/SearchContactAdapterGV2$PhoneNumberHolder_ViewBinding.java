/*
 * Connects a phone number child row's holder to its views: the constructor finds the number,
 * network, check mark and divider views in source by id and stores them in the holder, and unbind
 * sets those fields back to null. A second unbind throws because the stored holder is already
 * cleared.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class SearchContactAdapterGV2$PhoneNumberHolder_ViewBinding implements Unbinder {
    private SearchContactAdapterGV2.PhoneNumberHolder target;

    public SearchContactAdapterGV2$PhoneNumberHolder_ViewBinding(SearchContactAdapterGV2.PhoneNumberHolder target,
            View source) {
        this.target = target;

        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
        target.numberNetwork = Utils.findRequiredViewAsType(source, R.id.network, "field 'numberNetwork'", TextView.class);
        // The check mark reuses the contactSelected id that the contact row binding also looks up.
        target.itemSelected = Utils.findRequiredViewAsType(source, R.id.contactSelected, "field 'itemSelected'", ImageView.class);
        target.contact_divider = Utils.findRequiredView(source, R.id.contact_divider, "field 'contact_divider'");
    }

    @Override
    public void unbind() {
        SearchContactAdapterGV2.PhoneNumberHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneNumber = null;
        target.numberNetwork = null;
        target.itemSelected = null;
        target.contact_divider = null;
    }
}
