/*
 * Warning dialog shown by StartPcFragment. Its positive and "don't show again" buttons share one
 * WolWarningClickListener, which receives the id of the button that was pressed.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import de.mivivan.shutdown.android.R;

public class WolWarningDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancelable, so back or a tap outside closes it without calling the listener.
        setCancelable(true);

        WolWarningClickListener listener = new WolWarningClickListener(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.warning)
                .setMessage(R.string.wol_warning)
                .setPositiveButton(android.R.string.yes, listener)
                .setNeutralButton(R.string.dont_show_again, listener)
                .create();
    }

}
