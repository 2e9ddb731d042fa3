/*
 * Advances focus automatically while an IP address is typed: once a field holds three characters,
 * focus moves to the next view on the right.
 */
package de.mivivan.shutdown.android.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class InsertIpTextWatcher implements TextWatcher {

    final InsertIpFragment fragment;

    InsertIpTextWatcher(InsertIpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The dialog and its focused view may be null, and then nothing moves. When focusSearch
        // finds no view, focus stays where it is.
        if (s.length() == 3 && fragment.getDialog() != null && fragment.getDialog().getCurrentFocus() != null) {
            View view = fragment.getDialog().getCurrentFocus().focusSearch(View.FOCUS_RIGHT);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // nothing to do
    }

}
