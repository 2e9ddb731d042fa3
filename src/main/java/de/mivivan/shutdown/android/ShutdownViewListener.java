package de.mivivan.shutdown.android;

import de.mivivan.shutdown.android.model.TimeSpan;
import de.mivivan.shutdown.android.view.ClockListener;

final class ShutdownViewListener implements ClockListener {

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
