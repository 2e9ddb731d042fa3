/*
 * Answers the immediate-action confirmation dialog. Both the positive and neutral buttons send the
 * stored shutdown mode to the stored computer through PcCommunicator. Any other button, such as
 * negative, sends nothing.
 */
package de.mivivan.shutdown.android.fragment;

import android.content.DialogInterface;

import de.mivivan.shutdown.android.connection.PcCommunicator;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.ShutdownMode;

import net.mivivan.android.base.App;

final class ImmediatelyDialogClickListener implements DialogInterface.OnClickListener {

    final ImmediatelyDialogFragment dialog;

    /**
     * The action and the target are fixed when the dialog is built, so every click acts on those
     * same values.
     */
    final ShutdownMode shutdownType;
    final Computer pc;

    ImmediatelyDialogClickListener(ImmediatelyDialogFragment dialog, ShutdownMode shutdownType, Computer pc) {
        this.dialog = dialog;
        this.shutdownType = shutdownType;
        this.pc = pc;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                PcCommunicator.getInstance().sendAction(shutdownType, pc);
                // do not show the dialog again
                App.getPreferences().putBoolean("showImmediatelyWarning", false);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                PcCommunicator.getInstance().sendAction(shutdownType, pc);
                break;

        }
    }

}
