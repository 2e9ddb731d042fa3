/*
 * Publishes the hours, minutes and seconds chosen in the picker as a ClockTimeEvent on the default
 * EventBus, so any registered subscriber can pick up the new time.
 */
package de.mivivan.shutdown.android;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.view.ClockTimeEvent;

final class TimeSetListener implements com.doomonafireball.betterpickers.hmspicker.HmsPickerDialogHandler {

    final ShowTimePickerListener clickListener;
    TimeSetListener(ShowTimePickerListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDialogHmsSet(int hours, int minutes, int seconds) {
        EventBus.getDefault().post(new ClockTimeEvent(hours, minutes, seconds));
    }
}
