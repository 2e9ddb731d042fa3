/*
 * Keyboard action handler for the IP entry fields. The search action submits the address and hides
 * the soft keyboard, and the next action moves focus to the field on the right.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.mivivan.android.base.init.AndroidServices;

final class InsertIpEditorActionListener implements TextView.OnEditorActionListener {

    final InsertIpFragment fragment;

    InsertIpEditorActionListener(InsertIpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                fragment.submit();
                AndroidServices.getInputMethodManager().hideSoftInputFromWindow(fragment.ipPart4.getWindowToken(), 0);
                return true;
            case EditorInfo.IME_ACTION_NEXT:
                v.focusSearch(View.FOCUS_RIGHT).requestFocus();
                return true;
        }
        // Returning false for any other action leaves it to the TextView's default handling.
        return false;
    }

}
