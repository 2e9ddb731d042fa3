/*
 * Lists found computers in a grid and keeps a scan status card in step with the network scanner.
 * The card is refreshed on the main thread whenever a ScanEvent arrives over EventBus; the
 * fragment registers on the bus in onCreate and unregisters in onDestroy. On results for request
 * code 20 it clears the found computers when no scan is running. It also sometimes turns on a
 * review-prompt flag, refreshing the grid adapter when it does and keeping the flag across
 * recreation.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.ads.AdController;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.ScanEvent;
import de.mivivan.shutdown.android.model.PcRepository;

import net.mivivan.android.base.App;
import net.mivivan.android.banner.BannerBuilder;

public class FoundPcFragment extends Fragment {

    static PcRepository pcRepository = PcRepository.getInstance();

    BaseAdapter adapter = new FoundPcAdapter(this);
    /**
     * onEventMainThread does nothing while any of these three views is null.
     */
    ImageView statusIcon;
    ProgressBar progressBar;
    View card;
    /**
     * Saved under "reviewVisible" so the prompt state survives recreation and is not rolled again.
     */
    boolean reviewVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            reviewVisible = savedInstanceState.getBoolean("reviewVisible", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_found_pc, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FoundPcItemClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The review prompt is only considered while an ad is showing.
        if (AdController.isShowing()) {
            maybeShowReviewPrompt();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("reviewVisible", reviewVisible);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 20 is handled. Result code 1 just clears, result code 3 also shows a
        // 5000 ms could-not-reach banner, and other codes do nothing.
        if (requestCode != 20) {
            return;
        }

        switch (resultCode) {
            case 1:
                clearIfOffline();
                break;

            case 3:
                new BannerBuilder(getActivity())
                        .setBackgroundColor(0xffff4444)
                        .setDuration(5000)
                        .setClickable(true)
                        .setIconRes(R.drawable.ic_warning)
                        .setText(R.string.could_not_reach_computer)
                        .show();
                clearIfOffline();
                break;
        }

    }

    public void onEventMainThread(ScanEvent scanEvent) {
        if (progressBar == null || statusIcon == null || card == null) {
            return;
        }

        // The state is read from the scanner, not from the event, so any ScanEvent triggers a full
        // refresh. While scanning, the spinner shows and the card has no click listener and is not
        // clickable. Otherwise the status icon shows and the card gets a click listener.
        boolean scanning = NetworkScanner.getInstance().isScanning();
        progressBar.setVisibility(scanning ? View.VISIBLE : View.GONE);
        statusIcon.setVisibility(scanning ? View.GONE : View.VISIBLE);

        card.setBackgroundResource(scanning ? R.drawable.card_background : R.drawable.card_background_selector);
        card.setClickable(!scanning);
        card.setLongClickable(!scanning);
        card.setOnClickListener(scanning ? null : new FoundPcClickListener(this));
    }

    /**
     * Drops all found computers only when no scan is running; disconnectAll itself starts a new
     * scan.
     */
    static void clearIfOffline() {
        if (!NetworkScanner.getInstance().isScanning()) {
            PcRepository.getInstance().disconnectAll();
        }
    }

    final void hideReview() {
        reviewVisible = false;
    }

    public final void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs the stored "appStarted" count to be at least 3 and the prompt to be off. Each such
     * call then has a 20% chance (Math.random() < 0.2) of turning it on, and the grid refreshes
     * only when it does.
     */
    public final void maybeShowReviewPrompt() {
        if (!reviewVisible && App.getPreferences().getInt("appStarted") >= 3) {
            reviewVisible = Math.random() < 0.2;
            if (reviewVisible) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
