/*
 * Click listener that, when tapped, starts a view intent for a fixed web page through the
 * StartPcMoreOptionsActivity it was built with, so the page opens in whichever app handles that
 * link.
 */
package de.mivivan.shutdown.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the instructions page, which tells how to hide the computer application.
 */
final class HideComputerApplicationClickListener implements View.OnClickListener {

    final StartPcMoreOptionsActivity activity;

    HideComputerApplicationClickListener(StartPcMoreOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.vendor.example/shutdown/"));
        activity.startActivity(intent);
    }
}
