/*
 * Click handler that forwards each click to InsertIpFragment.submit, the same call the keyboard
 * search action makes.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.View;

final class InsertIpClickListener implements View.OnClickListener {

    final InsertIpFragment fragment;

    InsertIpClickListener(InsertIpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.submit();
    }

}
