package de.mivivan.shutdown.android;

import de.mivivan.shutdown.android.model.TimeSpan;
import de.mivivan.shutdown.android.view.ShutdownViewCallback;

final class ShutdownViewListener implements ShutdownViewCallback {

    final ShutdownActivity activity;
    ShutdownViewListener(ShutdownActivity shutdownactivity) {
        activity = shutdownactivity;
    }

    @Override
    public final void onRunningChanged(boolean flag) {
        activity.clockText.setSelected(flag);
    }

    @Override
    public final void onTimeChanged(TimeSpan timespan) {
        activity.showTime(timespan);
    }
}
