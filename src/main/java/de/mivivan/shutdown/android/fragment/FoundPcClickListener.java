/*
 * Click handler that delegates every click to the static FoundPcFragment.clearIfOffline.
 */
package de.mivivan.shutdown.android.fragment;

import android.view.View;

final class FoundPcClickListener implements View.OnClickListener {

    final FoundPcFragment fragment;

    FoundPcClickListener(FoundPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        FoundPcFragment.clearIfOffline();

    }

}
