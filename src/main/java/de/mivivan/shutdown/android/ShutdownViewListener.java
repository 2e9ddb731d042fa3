/*
 * Relays clock callbacks to ShutdownActivity: the running flag drives the selected state of the
 * clock text, and each new time span is passed to showTime.
 */
package de.mivivan.shutdown.android;

import de.mivivan.shutdown.android.model.TimeSpan;
import de.mivivan.shutdown.android.view.ClockListener;

final class ShutdownViewListener implements ClockListener {

    final ShutdownActivity activity;
    ShutdownViewListener(ShutdownActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRunningChanged(boolean running) {
        activity.clockText.setSelected(running);
    }

    @Override
    public final void onTimeChanged(TimeSpan timeSpan) {
        activity.showTime(timeSpan);
    }
}
