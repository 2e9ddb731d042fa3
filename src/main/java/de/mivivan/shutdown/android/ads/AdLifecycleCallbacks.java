/*
 * Lifecycle listener that releases its controller's ad when that controller's own activity is
 * destroyed. It compares by identity, so other activities being destroyed are ignored.
 */
package de.mivivan.shutdown.android.ads;

import android.app.Activity;

import net.mivivan.android.base.ActivityCallbacksAdapter;

final class AdLifecycleCallbacks extends ActivityCallbacksAdapter {

    final AdController controller;

    AdLifecycleCallbacks(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == controller.activity) {
            controller.release();
        }
    }
}
