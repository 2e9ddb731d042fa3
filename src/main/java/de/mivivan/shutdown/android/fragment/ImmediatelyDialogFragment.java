/*
 * Confirmation dialog for running a shutdown mode on a computer right away. newInstance stores the
 * mode and the computer as JSON strings in the fragment arguments, and onCreateDialog decodes
 * them, so the dialog can be rebuilt from its arguments alone. The yes, don't-show-again and no
 * buttons all share one listener that is given the mode and the computer.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.google.gson.Gson;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.ShutdownMode;

public class ImmediatelyDialogFragment extends DialogFragment {

    private static final Gson gson = new Gson();

    public static ImmediatelyDialogFragment newInstance(ShutdownMode shutdownMode, Computer pcInformation) {
        ImmediatelyDialogFragment fragment = new ImmediatelyDialogFragment();
        Bundle args = new Bundle();
        args.putString("shutdownMode", gson.toJson(shutdownMode));
        args.putString("pcInformation", pcInformation.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The fragment must be created through newInstance; otherwise getArguments returns null
        // and this line throws.
        ShutdownMode shutdownMode = gson.fromJson(args.getString("shutdownMode", null), ShutdownMode.class);
        Computer pcInformation = gson.fromJson(args.getString("pcInformation", null), Computer.class);

        ImmediatelyDialogClickListener onClickListener = new ImmediatelyDialogClickListener(this, shutdownMode, pcInformation);
        setCancelable(true);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getModeName(shutdownMode))
                .setMessage(getResources().getString(R.string.immediately_dialog_text, getModeName(shutdownMode).toLowerCase()))
                .setPositiveButton(android.R.string.yes, onClickListener)
                .setNeutralButton(R.string.dont_show_again, onClickListener)
                .setNegativeButton(android.R.string.no, onClickListener)
                .create();
    }

    /**
     * Maps each mode to its string resource. A mode outside the three cases throws
     * IndexOutOfBoundsException, and a null mode makes the switch throw NullPointerException.
     */
    private String getModeName(ShutdownMode shutdownMode) {
        switch (shutdownMode) {

            case SHUTDOWN:
                return getString(R.string.shutdown);
            case REBOOT:
                return getString(R.string.reboot);
            case HIBERNATE:
                return getString(R.string.hibernate);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

}
