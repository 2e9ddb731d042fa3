/*
 * Handles taps on the found-computers list using the same position scheme as FoundPcAdapter. The
 * last row is the refresh card, the row before it is the rate card when reviewVisible is set, and
 * any other row is a computer that opens the shutdown screen.
 */
package de.mivivan.shutdown.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import de.mivivan.shutdown.android.ShutdownActivity;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.model.Computer;

final class FoundPcItemClickListener implements AdapterView.OnItemClickListener {

    final FoundPcFragment fragment;

    FoundPcItemClickListener(FoundPcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == fragment.adapter.getCount() - 1) {
            FoundPcFragment.clearIfOffline();

        } else if (fragment.reviewVisible && position == fragment.adapter.getCount() - 2) {
            // The market scheme opens the store app. When no activity can handle it, the same
            // listing opens in a browser instead.
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.mivivan.shutdown.android")));
            } catch (ActivityNotFoundException e) {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=de.mivivan.shutdown.android")));
            }

            fragment.hideReview();
            // Notifying makes the list re-query getCount and the view types after the review card
            // is hidden.
            fragment.adapter.notifyDataSetChanged();

        } else {
            // 20 is the request code that the shutdown screen's result will come back with to this
            // fragment.
            fragment.startActivityForResult(ShutdownActivity.createIntent(fragment.getActivity(),
                    (Computer) fragment.adapter.getItem(position)), 20);

            // stop the scanner
            if (NetworkScanner.getInstance().isScanning()) {
                NetworkScanner.getInstance().stopScan();
            }
        }
    }

}
