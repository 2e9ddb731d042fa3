package de.mivivan.shutdown.android;

import de.a.a.c;
import de.mivivan.shutdown.android.view.TimeSetEvent;

final class TimeSetListener implements com.doomonafireball.betterpickers.hmspicker.e {

    final ShowTimePickerListener clickListener;
    TimeSetListener(ShowTimePickerListener timepickerlistener) {
        clickListener = timepickerlistener;
    }

    @Override
    public void a(int hours, int minutes, int seconds) {
        c.a().c(new TimeSetEvent(hours, minutes, seconds));
    }
}
