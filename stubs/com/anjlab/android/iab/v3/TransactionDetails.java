// Stands in for anjlab's in-app billing TransactionDetails, the type IBillingHandler.onProductPurchased
// takes; no purchase is ever made here, so none is created.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
