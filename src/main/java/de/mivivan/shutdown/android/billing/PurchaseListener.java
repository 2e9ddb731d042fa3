/*
 * Turns the outcome of a purchase flow into a PurchaseResult event posted on the default EventBus.
 * A success counts only when the returned purchase carries the same developer payload that
 * launchPurchaseFlow stored on the manager.
 */
package de.mivivan.shutdown.android.billing;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.billing.util.BillingResult;
import de.mivivan.shutdown.android.billing.util.OnPurchaseFinishedListener;
import de.mivivan.shutdown.android.billing.util.Purchase;

final class PurchaseListener implements OnPurchaseFinishedListener {

    final PurchaseManager manager;
    PurchaseListener(PurchaseManager purchasemanager) {
        manager = purchasemanager;
    }

    @Override
    public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // A missing stored payload is handled like a failure, so the response code alone decides
        // the event: -1005 posts PURCHASE_CANCELLED, -1008 posts PURCHASE_PAYMENT_ERROR, and any
        // other code posts PURCHASE_UNSPECIFIED_ERROR.
        if (result.isFailure() || manager.developerPayload == null) {
            switch (result.getResponse()) {
                default: {
                    EventBus.getDefault().post(PurchaseResult.PURCHASE_UNSPECIFIED_ERROR);
                    return;
                }
                case -1005: {
                    EventBus.getDefault().post(PurchaseResult.PURCHASE_CANCELLED);
                    return;
                }
                case -1008: {
                    EventBus.getDefault().post(PurchaseResult.PURCHASE_PAYMENT_ERROR);
                    return;
                }
            }
        } else if (purchase.getDeveloperPayload().equals(manager.developerPayload)) {
            EventBus.getDefault().post(PurchaseResult.PURCHASE_SUCCESS);
        } else {
            EventBus.getDefault().post(PurchaseResult.PURCHASE_UNSPECIFIED_ERROR);
        }
    }
}
