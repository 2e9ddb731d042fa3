/*
 * Dialog with four fields for an IPv4 address; it validates the input and hands the assembled
 * address to the network scanner. onCreateDialog builds the view and wires the text watcher and
 * editor-action listeners. onStart then takes over the positive button's clicks, so a failed check
 * leaves the dialog open. submit clears old errors, checks for empty fields and then ranges, and
 * on success scans that single address and dismisses.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.connection.NetworkScanner;

import java.util.ArrayList;
import java.util.List;

public class InsertIpFragment extends DialogFragment {

    private EditText ipPart1;
    private EditText ipPart2;
    private EditText ipPart3;
    EditText ipPart4;
    private TextWatcher textWatcher = new InsertIpTextWatcher(this);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ip_manual, null);

        ipPart1 = (EditText) infoView.findViewById(R.id.ip_manual_editText_ipv4_1);
        ipPart2 = (EditText) infoView.findViewById(R.id.ip_manual_editText_ipv4_2);
        ipPart3 = (EditText) infoView.findViewById(R.id.ip_manual_editText_ipv4_3);
        ipPart4 = (EditText) infoView.findViewById(R.id.ip_manual_editText_ipv4_4);

        InsertIpEditorActionListener onEditorActionListener = new InsertIpEditorActionListener(this);
        // Only the first three parts get the text watcher; the fourth gets just the editor-action
        // listener.
        ipPart1.addTextChangedListener(textWatcher);
        ipPart2.addTextChangedListener(textWatcher);
        ipPart3.addTextChangedListener(textWatcher);
        ipPart1.setOnEditorActionListener(onEditorActionListener);
        ipPart2.setOnEditorActionListener(onEditorActionListener);
        ipPart3.setOnEditorActionListener(onEditorActionListener);
        ipPart4.setOnEditorActionListener(onEditorActionListener);

        setCancelable(true);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.insert_ip_address)
                .setView(infoView)
                .setPositiveButton(R.string.check, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Requests the soft keyboard as soon as the dialog window shows.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return alertDialog;
    }

    /**
     * The AlertDialog's button exists only once the dialog is shown, which happens in
     * super.onStart, so the listener is set here. Setting it directly on the button skips the
     * default dismiss-on-click.
     */
    @Override
    public void onStart() {
        super.onStart();
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button button = alertDialog.getButton(Dialog.BUTTON_POSITIVE);

        button.setOnClickListener(new InsertIpClickListener(this));
    }

    void submit() {
        clearErrors(ipPart1, ipPart2, ipPart3, ipPart4);

        if (checkNotEmpty(ipPart1, ipPart2, ipPart3, ipPart4) && checkRange(ipPart1, ipPart2, ipPart3, ipPart4)) {
            StringBuilder hostAddress = new StringBuilder();
            hostAddress.append(ipPart1.getText()).append('.');
            hostAddress.append(ipPart2.getText()).append('.');
            hostAddress.append(ipPart3.getText()).append('.');
            hostAddress.append(ipPart4.getText());
            List<String> ipAddress = new ArrayList<>(1);
            ipAddress.add(hostAddress.toString());
            NetworkScanner.getInstance().startScanHosts(ipAddress);
            dismiss();
        }
    }

    /**
     * Callers must pass exactly four fields, because each helper indexes 0 to 3.
     */
    private static void clearErrors(EditText... editText) {
        for (int i = 0; i < 4; ++i) {
            editText[i].setError(null);
        }
    }

    /**
     * Stops at the first empty field, marks only that field with an error and returns false.
     */
    private boolean checkNotEmpty(EditText... editText) {
        for (int i = 0; i < 4; ++i) {
            if (editText[i].getText().length() <= 0) {
                editText[i].setError(getResources().getString(R.string.cant_be_empty));
                return false;
            }
        }

        return true;
    }

    private boolean checkRange(EditText... editText) {
        for (int i = 0; i < 4; ++i) {
            // The first field outside 0 to 255, such as 256, gets the error and stops the check.
            // Text that is not an int makes parseInt throw NumberFormatException, which is not
            // caught here.
            int value = Integer.parseInt(editText[i].getText().toString());

            if (value < 0 || value > 255) {
                editText[i].setError(getResources().getString(R.string.wrong_ip_value));
                return false;
            }
        }

        return true;
    }

}
