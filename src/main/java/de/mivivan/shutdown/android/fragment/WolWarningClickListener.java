/*
 * Button handler for the Wake-on-LAN warning dialog. Only the neutral button acts: it saves
 * showWolWarning as false.
 */
package de.mivivan.shutdown.android.fragment;

import android.content.DialogInterface;

import net.mivivan.android.base.App;

final class WolWarningClickListener implements DialogInterface.OnClickListener {

    final WolWarningDialog dialog;

    WolWarningClickListener(final WolWarningDialog wolWarningDialog) {
        dialog = wolWarningDialog;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int index) {

        switch (index) {

            case DialogInterface.BUTTON_NEUTRAL:

                // Persists the choice under "showWolWarning". Other buttons leave the preference
                // untouched.
                App.getPreferences().putBoolean("showWolWarning", false);
                break;

            default:
                break;
        }
    }
}
