/*
 * Attaches the seven views of one promo row to a PromoListAdapter.PromoHolder and later detaches
 * them. The constructor looks up each required view in the row by its id, casts it to the expected
 * type and stores it in the matching holder field. unbind clears those fields and the target, so
 * each binding can be released only once.
 */
package teltedor.prefixph.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import teltedor.prefixph.R;

public class PromoListAdapter$PromoHolder_ViewBinding implements Unbinder {
    private PromoListAdapter.PromoHolder target;

    public PromoListAdapter$PromoHolder_ViewBinding(PromoListAdapter.PromoHolder target, View source) {
        this.target = target;
        // Each lookup passes the holder field's name, so a view that is missing from the row
        // layout or has the wrong type reports which field failed.
        target.promo_code = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'promo_code'", TextView.class);
        target.promo_price = Utils.findRequiredViewAsType(source, R.id.promo_price, "field 'promo_price'", TextView.class);
        target.promo_validity = Utils.findRequiredViewAsType(source, R.id.promo_validity, "field 'promo_validity'", TextView.class);
        target.promo_text = Utils.findRequiredViewAsType(source, R.id.promo_text, "field 'promo_text'", TextView.class);
        target.promo_call = Utils.findRequiredViewAsType(source, R.id.promo_call, "field 'promo_call'", TextView.class);
        target.promo_data = Utils.findRequiredViewAsType(source, R.id.promo_data, "field 'promo_data'", TextView.class);
        // The layout id here is promoOptions, which differs in spelling from the field name
        // promo_options.
        target.promo_options = Utils.findRequiredViewAsType(source, R.id.promoOptions, "field 'promo_options'", ImageButton.class);
    }

    @Override
    public void unbind() {
        PromoListAdapter.PromoHolder promoHolder = this.target;
        // A null target means unbind already ran, so a second call is rejected instead of being
        // silently ignored.
        if (promoHolder == null)
            throw new IllegalStateException("Bindings already cleared.");

        promoHolder.promo_code = null;
        promoHolder.promo_price = null;
        promoHolder.promo_validity = null;
        promoHolder.promo_text = null;
        promoHolder.promo_call = null;
        promoHolder.promo_data = null;
        promoHolder.promo_options = null;
        this.target = null;
    }
}
