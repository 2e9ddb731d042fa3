package de.mivivan.shutdown.android.billing;

import de.a.a.c;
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
        if (result.isFailure() || manager.developerPayload == null) {
            switch (result.getResponse()) {
                default: {
                    c.a().c(PurchaseResult.PURCHASE_UNSPECIFIED_ERROR);
                    return;
                }
                case -1005: {
                    c.a().c(PurchaseResult.PURCHASE_CANCELLED);
                    return;
                }
                case -1008: {
                    c.a().c(PurchaseResult.PURCHASE_PAYMENT_ERROR);
                    return;
                }
            }
        } else if (purchase.getDeveloperPayload().equals(manager.developerPayload)) {
            c.a().c(PurchaseResult.PURCHASE_SUCCESS);
        } else {
            c.a().c(PurchaseResult.PURCHASE_UNSPECIFIED_ERROR);
        }
    }
}
