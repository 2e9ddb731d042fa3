/*
 * Callbacks a ClockView sends when its time or running state changes.
 */
package de.mivivan.shutdown.android.view;

import de.mivivan.shutdown.android.model.TimeSpan;

public interface ClockListener {
    void onTimeChanged(TimeSpan time);

    void onRunningChanged(boolean running);
}
