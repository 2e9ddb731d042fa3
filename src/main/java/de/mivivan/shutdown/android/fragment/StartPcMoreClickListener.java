/*
 * Opens StartPcMoreOptionsActivity when the "more" view of StartPcFragment is clicked, using the
 * fragment's activity as the intent context.
 */
package de.mivivan.shutdown.android.fragment;

import android.content.Intent;
import android.view.View;

import de.mivivan.shutdown.android.StartPcMoreOptionsActivity;

final class StartPcMoreClickListener implements View.OnClickListener {

    final StartPcFragment fragment;

    StartPcMoreClickListener(StartPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.activity, StartPcMoreOptionsActivity.class));
    }

}
