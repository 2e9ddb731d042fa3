/*
 * Each click toggles ShutdownActivity's play state through togglePlay, and the clicked view itself
 * is not inspected.
 */
package de.mivivan.shutdown.android;

import android.view.View;

final class ShutdownClickListener implements View.OnClickListener {

    final ShutdownActivity activity;
    ShutdownClickListener(ShutdownActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.togglePlay();
    }
}
