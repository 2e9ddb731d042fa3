/*
 * Maps taps on three immediate-action text views in ShutdownActivity to a confirmation request for
 * the matching shutdown mode: shutdown, reboot or hibernate.
 */
package de.mivivan.shutdown.android;

import android.view.View;

import de.mivivan.shutdown.android.model.ShutdownMode;

final class ImmediateActionClickListener implements View.OnClickListener {

    final ShutdownActivity activity;
    ImmediateActionClickListener(ShutdownActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_shutdown_immediately: {
                activity.confirmMode(ShutdownMode.SHUTDOWN);
                break;
            }
            case R.id.textView_reboot_immediately: {
                activity.confirmMode(ShutdownMode.REBOOT);
                break;
            }
            case R.id.textView_hibernate_immediately: {
                activity.confirmMode(ShutdownMode.HIBERNATE);
                break;
            }
            // Views with any other id are ignored, so attaching this listener to another view has
            // no effect.
            default:
                break;
        }
    }
}
