/*
 * Turns the result of an inventory query into a PurchaseResult event on the default EventBus. A
 * failed query posts COULD_NOT_QUERY_INVENTORY. A successful one posts PURCHASE_SUCCESS_PAST if a
 * "remove_ads" purchase is owned, and PURCHASE_NOT_HAPPENED otherwise.
 */
package de.mivivan.shutdown.android.billing;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.billing.util.BillingResult;
import de.mivivan.shutdown.android.billing.util.Inventory;
import de.mivivan.shutdown.android.billing.util.OnInventoryFinishedListener;
import de.mivivan.shutdown.android.billing.util.Purchase;

final class InventoryListener implements OnInventoryFinishedListener {

    final PurchaseManager manager;
    InventoryListener(PurchaseManager purchasemanager) {
        manager = purchasemanager;
    }

    @Override
    public final void onInventoryFinished(BillingResult result, Inventory inventory) {
        if (!result.isFailure()) {
            Purchase purchase = inventory.getPurchase("remove_ads");

            if (purchase != null) {
                // The purchase is stored on the manager before the event goes out, so subscribers
                // that react to PURCHASE_SUCCESS_PAST can already find it there.
                manager.purchase = purchase;
                EventBus.getDefault().post(PurchaseResult.PURCHASE_SUCCESS_PAST);
            } else {
                EventBus.getDefault().post(PurchaseResult.PURCHASE_NOT_HAPPENED);
            }
        } else {
            EventBus.getDefault().post(PurchaseResult.COULD_NOT_QUERY_INVENTORY);
        }
    }
}
