// Stands in for anjlab's in-app billing library: there is no Play billing here, so it answers
// unpaid; it owns nothing and every purchase ends in onBillingError.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {

    /** Play's response code for "billing unavailable". */
    private static final int BILLING_UNAVAILABLE = 3;

    /** The products the user owns: empty, and never filled by this class (only a test may add to it). */
    public static final List<String> ownedProducts = new ArrayList<>();

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        mainHandler.post(handler::onBillingInitialized);
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(ownedProducts);
    }

    public boolean purchase(Activity activity, String productId) {
        mainHandler.post(() -> handler.onBillingError(BILLING_UNAVAILABLE, null));
        return false;
    }

    public boolean consumePurchase(String productId) {
        return ownedProducts.remove(productId);
    }

    /** No purchase screen is ever opened here, so no result is this processor's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
