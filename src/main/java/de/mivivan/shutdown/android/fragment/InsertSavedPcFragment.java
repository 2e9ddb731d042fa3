/*
 * Dialog for adding a saved computer by name, IPv4 octets and MAC address. onCreateDialog wires
 * the fields, and onStart attaches the positive button handler. save validates the form, stores
 * the Computer in PcRepository, refreshes the list fragment and closes the dialog. Validation
 * stops at the first failing field and shows its error inline.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.PcRepository;

public class InsertSavedPcFragment extends DialogFragment {

    private EditText computerName;

    private EditText ipOctet1;
    private EditText ipOctet2;
    private EditText ipOctet3;
    private EditText ipOctet4;

    /**
     * Package-visible because the editor action listener and the text watcher use it for focus and
     * for its window token.
     */
    EditText macAddress;

    /**
     * One watcher instance is shared by all four octet fields. After three characters it jumps
     * focus right, and from the last octet it jumps to macAddress.
     */
    private TextWatcher formWatcher = new InsertSavedPcTextWatcher(this);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_saved_pc_manual, null);

        computerName = (EditText) view.findViewById(R.id.computer_name_editText);
        macAddress = (EditText) view.findViewById(R.id.mac_address_editText);

        ipOctet1 = (EditText) view.findViewById(R.id.ip_manual_editText_ipv4_1);
        ipOctet2 = (EditText) view.findViewById(R.id.ip_manual_editText_ipv4_2);
        ipOctet3 = (EditText) view.findViewById(R.id.ip_manual_editText_ipv4_3);
        ipOctet4 = (EditText) view.findViewById(R.id.ip_manual_editText_ipv4_4);

        macAddress.setOnEditorActionListener(new InsertSavedPcEditorActionListener(this));

        ipOctet1.addTextChangedListener(formWatcher);
        ipOctet2.addTextChangedListener(formWatcher);
        ipOctet3.addTextChangedListener(formWatcher);
        ipOctet4.addTextChangedListener(formWatcher);

        setCancelable(true);
        // The positive button gets a null listener here and its real handler in onStart.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.insert_computer)
                .setView(view)
                .setPositiveButton(R.string.check, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Asks for the soft keyboard to show as soon as the dialog appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return alertDialog;
    }

    @Override
    public void onStart() {
        // After super.onStart the dialog is showing, so getButton returns the button. A listener
        // set directly on it replaces the builder's automatic dismiss, which keeps the dialog open
        // when validation fails.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new InsertSavedPcClickListener(this));
    }

    void save() {
        // Errors from an earlier attempt are cleared first, so only the current failure is shown.
        clearErrors(computerName, ipOctet1, ipOctet2, ipOctet3, ipOctet4, macAddress);
        // checkNotEmpty must run before checkIpRange, which parses each octet and depends on the
        // text being non-empty.
        if (!(checkNotEmpty(computerName, ipOctet1, ipOctet2, ipOctet3, ipOctet4, macAddress) &&
                checkIpRange(ipOctet1, ipOctet2, ipOctet3, ipOctet4) &&
                checkMacAddress(macAddress))) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(ipOctet1.getText()).append('.')
                .append(ipOctet2.getText()).append('.')
                .append(ipOctet3.getText()).append('.')
                .append(ipOctet4.getText());

        Computer computer = new Computer(builder.toString(), computerName.getText().toString(), macAddress.getText().toString());
        PcRepository.getInstance().addSavedComputer(computer);

        // The list fragment is found by its class-name tag, the same tag refreshList uses when it
        // replaces itself. If no such fragment is present, nothing is refreshed.
        Fragment listFragment = getFragmentManager().findFragmentByTag(StartPcFragment.class.getName());
        if(listFragment instanceof StartPcFragment) {
            ((StartPcFragment)listFragment).refreshList();
        }

        dismiss();
    }

    private static void clearErrors(EditText... views) {
        // The fixed count of six matches the six fields that save passes in.
        for (int i = 0; i < 6; i++) {
            EditText editText = views[i];
            editText.setError(null);
        }
    }

    private boolean checkNotEmpty(EditText... views) {
        for (int i = 0; i < 6; i++) {
            EditText editText = views[i];
            // Only the first empty field, in argument order, gets an error.
            if (editText.getText().length() <= 0) {
                editText.setError(getResources().getString(R.string.cant_be_empty));
                return false;
            }
        }
        return true;
    }

    private boolean checkIpRange(EditText... editTexts) {
        for (int i = 0; i < 4; i++) {
            EditText editText = editTexts[i];
            int value = Integer.parseInt(editText.getText().toString());
            // For example, 256 fails and marks that octet, while 255 passes.
            if (value < 0 || value > 255) {
                editText.setError(getResources().getString(R.string.wrong_ip_value));
                return false;
            }
        }
        return true;
    }

    private boolean checkMacAddress(EditText macAddress) {
        String s = macAddress.getText().toString();
        char ch;
        // Accepts exactly 17 characters such as "00:1a:2b:3c:4d:5e". Positions 2, 5, 8, 11 and 14
        // (where i % 3 == 2) must be ':' or '-'. Every other position must be a digit or a
        // lowercase a to f, so uppercase hex is rejected.
        if (s.length() != 17) {
            macAddress.setError(getResources().getString(R.string.wrong_format));
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            ch = s.charAt(i);
            if (i % 3 == 2) {
                if (ch != ':' && ch != '-') {
                    macAddress.setError(getResources().getString(R.string.wrong_format));
                    return false;
                }
            } else {
                if (!(ch >= '0' && ch <= '9') && !(ch >= 'a' && ch <= 'f')) {
                    macAddress.setError(getResources().getString(R.string.wrong_format));
                    return false;
                }
            }
        }
        return true;
    }

}
