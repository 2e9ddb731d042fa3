/*
 * Lets the GO key of the MAC address field submit the saved-computer form, just like the positive
 * button. It then hides the soft keyboard using that field's window token.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.mivivan.android.base.init.AndroidServices;

final class InsertSavedPcEditorActionListener implements TextView.OnEditorActionListener {

    final InsertSavedPcFragment fragment;

    InsertSavedPcEditorActionListener(InsertSavedPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                fragment.save();
                AndroidServices.getInputMethodManager().hideSoftInputFromWindow(fragment.macAddress.getWindowToken(), 0);
                return true;
        }
        // Any other action returns false, so the TextView handles it normally.
        return false;
    }

}
