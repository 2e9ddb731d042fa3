// Stand-in for betterpickers' HmsPickerDialogFragment (the library is not served here): an
// AlertDialog with hour (0-99), minute and second (0-59) NumberPickers; OK hands the time to
// every handler, Cancel cancels.
package com.doomonafireball.betterpickers.hmspicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class HmsPickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set by HmsPickerBuilder; handlers are not Parcelable, so they are kept here only.
     */
    boolean lightTheme;
    final List<HmsPickerDialogHandler> handlers = new ArrayList<HmsPickerDialogHandler>();

    private NumberPicker hours;
    private NumberPicker minutes;
    private NumberPicker seconds;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), lightTheme
                ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Dialog_Alert);
        Context context = builder.getContext();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        hours = addPicker(layout, 99);
        minutes = addPicker(layout, 59);
        seconds = addPicker(layout, 59);

        return builder.setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    private static NumberPicker addPicker(LinearLayout layout, int max) {
        NumberPicker picker = new NumberPicker(layout.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            for (HmsPickerDialogHandler handler : handlers) {
                handler.onDialogHmsSet(hours.getValue(), minutes.getValue(), seconds.getValue());
            }
        } else {
            dialog.cancel();
        }
    }
}
