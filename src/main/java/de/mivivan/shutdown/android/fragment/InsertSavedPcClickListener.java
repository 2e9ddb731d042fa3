/*
 * Routes clicks on the dialog's positive button to InsertSavedPcFragment.save; the fragment
 * installs it in onStart.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.View;

final class InsertSavedPcClickListener implements View.OnClickListener {

    final InsertSavedPcFragment fragment;

    InsertSavedPcClickListener(InsertSavedPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.save();
    }

}
