// Stand-in for the app's missing billing helper listener: told when the inventory query finished.
package de.mivivan.shutdown.android.billing.util;

public interface OnInventoryFinishedListener {

    void onInventoryFinished(BillingResult result, Inventory inventory);
}
