/*
 * Cleans up the billing helper when the activity that owns the PurchaseManager is destroyed, and
 * ignores the destruction of any other activity.
 */
package de.mivivan.shutdown.android.billing;

import android.app.Activity;

import net.mivivan.android.base.ActivityCallbacksAdapter;
import net.mivivan.android.base.App;
import net.mivivan.android.base.init.Logger;

final class PurchaseLifecycleCallbacks extends ActivityCallbacksAdapter {

    final PurchaseManager manager;
    PurchaseLifecycleCallbacks(PurchaseManager purchasemanager) {
        manager = purchasemanager;
    }

    public final void onActivityDestroyed(Activity activity) {
        if (activity == manager.activity && manager.helper != null) {
            try {
                // A failure in dispose is only logged, so the rest of the cleanup still runs.
                manager.helper.dispose();
            } catch (Exception exception) {
                Logger.error(exception);
            }

            // access$700 sets the manager's helper to null, so the helper != null check skips this
            // block if it is reached again. The callbacks then unregister themselves from the
            // application.
            PurchaseManager.access$700(manager);
            App.getInstance().unregisterActivityLifecycleCallbacks(manager.lifecycleCallbacks);
        }
    }
}
