/*
 * Continues the billing sequence after the helper's setup: a successful setup triggers the
 * manager's inventory query. Otherwise COULD_NOT_SETUP is posted and no query runs.
 */
package de.mivivan.shutdown.android.billing;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.billing.util.BillingResult;
import de.mivivan.shutdown.android.billing.util.OnSetupFinishedListener;

final class SetupListener implements OnSetupFinishedListener {

    final PurchaseManager manager;
    SetupListener(PurchaseManager purchasemanager) {
        manager = purchasemanager;
    }

    @Override
    public final void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            EventBus.getDefault().post(PurchaseResult.COULD_NOT_SETUP);
        } else {
            manager.queryInventory();
        }
    }
}
