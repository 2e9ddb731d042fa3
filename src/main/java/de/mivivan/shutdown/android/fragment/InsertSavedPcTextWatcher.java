/*
 * Moves focus forward while the IP octets of the saved-computer form are typed. Three characters
 * in a field move focus to the right, and when focusSearch finds nothing, focus goes to the MAC
 * address field.
 */
package de.mivivan.shutdown.android.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InsertSavedPcTextWatcher implements TextWatcher {

    final InsertSavedPcFragment fragment;

    InsertSavedPcTextWatcher(InsertSavedPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Acts only on a focused view inside an existing dialog; otherwise the change is ignored.
        if (s != null && s.length() == 3 && fragment.getDialog() != null && fragment.getDialog().getCurrentFocus() != null) {
            View view = fragment.getDialog().getCurrentFocus().focusSearch(View.FOCUS_RIGHT);
            if (view != null) {
                view.requestFocus();
            } else {
                fragment.macAddress.requestFocus();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // nothing to do
    }

}
