package de.mivivan.shutdown.android;

import android.view.View;

final class ShutdownClickListener implements View.OnClickListener {

    final ShutdownActivity activity;
    ShutdownClickListener(ShutdownActivity shutdownactivity) {
        activity = shutdownactivity;
    }

    public final void onClick(View view) {
        activity.togglePlay();
    }
}
