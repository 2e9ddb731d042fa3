// Stand-in for the app's missing billing helper listener: told when the purchase flow finished.
package de.mivivan.shutdown.android.billing.util;

public interface OnPurchaseFinishedListener {

    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
