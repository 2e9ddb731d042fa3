/*
 * Opens a light-themed hours, minutes and seconds picker dialog on click, attached to
 * ShutdownActivity's fragment manager. The chosen time goes to a TimeSetListener, which posts it
 * on the event bus instead of calling back into this class.
 */
package de.mivivan.shutdown.android;

import android.view.View;

import com.doomonafireball.betterpickers.hmspicker.HmsPickerBuilder;

final class ShowTimePickerListener implements View.OnClickListener {

    final ShutdownActivity activity;
    ShowTimePickerListener(ShutdownActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        new HmsPickerBuilder()
                .setFragmentManager(activity.getFragmentManager())
                .setLightTheme()
                .addHmsPickerDialogHandler(new TimeSetListener(this))
                .show();
    }
}
