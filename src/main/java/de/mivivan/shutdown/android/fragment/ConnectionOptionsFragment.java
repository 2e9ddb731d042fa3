/*
 * Shows the connection option cards (refresh, QR code, manual IP, instructions, offline notice)
 * and routes their clicks to one shared listener. It also turns a scanned QR code into a list of
 * hosts for the network scanner. onResume shows or hides the offline card by Wi-Fi state, and
 * onActivityResult parses the scanner's result. ensureOnline and ensureQrScanner are precondition
 * checks: each shows a warning banner and returns false when its condition fails.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.NetworkUtils;

import java.util.List;

import net.mivivan.android.base.BaseActivity;
import net.mivivan.android.base.init.AndroidServices;
import net.mivivan.android.base.init.Logger;
import net.mivivan.android.banner.BannerBuilder;

public class ConnectionOptionsFragment extends Fragment {

    /**
     * Set in onAttach; the cast means attaching to an activity that is not a BaseActivity throws
     * ClassCastException.
     */
    BaseActivity activity;
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConnectionOptionsClickListener onClickListener = new ConnectionOptionsClickListener(this);

        // Kept in a field because onResume looks up the offline views in it; onCreateView always
        // runs before onResume.
        rootView = inflater.inflate(R.layout.fragment_connection_options, container, false);
        rootView.findViewById(R.id.card_connection_refresh_container).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.card_connection_qr_container).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.card_connection_ip_container).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.card_connection_instruction_container).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.card_connection_offline_container).setOnClickListener(onClickListener);

        return rootView;
    }

    /**
     * Checked on every resume, so a Wi-Fi change made while the fragment was paused shows up on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (NetworkUtils.isWifiConnected()) {
            rootView.findViewById(R.id.card_connection_offline_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.card_connection_offline_textView).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.card_connection_offline_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.card_connection_offline_textView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // A null result or null contents ends the method without starting a scan.
        if (scanResult != null && scanResult.getContents() != null) {
            String resultContent = scanResult.getContents();
            Logger.debug(resultContent);

            if (resultContent.contains("[") && resultContent.contains("]") && !resultContent.startsWith("[")
                    && resultContent.lastIndexOf("]") > resultContent.indexOf("[")) {
                resultContent = resultContent.substring(resultContent.indexOf("["), resultContent.lastIndexOf("]") + 1);
            }

            @SuppressWarnings("unchecked")
            List<String> ipAddresses = null;

            try {
                // Gson fills a raw List, so the element types come from the JSON itself.
                ipAddresses = new Gson().fromJson(resultContent, List.class);
            } catch (JsonSyntaxException e) {
                // Invalid JSON shows a 3000 ms banner and stops here, so no scan is started.
                new BannerBuilder(getActivity())
                        .setBackgroundColor(0xffff4444)
                        .setDuration(3000)
                        .setIconRes(R.drawable.ic_warning)
                        .setClickable(true)
                        .setTitle(R.string.wrong_information_type)
                        .show();
                return;
            }

            // The parsed addresses go to the scanner as the hosts to scan.
            NetworkScanner.getInstance().startScanHosts(ipAddresses);
        }
    }

    /**
     * Returns true only when Wi-Fi is connected. Otherwise it clears this activity's Crouton
     * messages, shows an offline banner for 3000 ms and returns false.
     */
    final boolean ensureOnline() {
        if (!NetworkUtils.isWifiConnected()) {
            Crouton.clearCroutonsForActivity(activity);
            new BannerBuilder(activity)
                    .setBackgroundColor(0xffff4444)
                    .setDuration(3000)
                    .setClickable(true)
                    .setIconRes(R.drawable.ic_warning)
                    .setTitle(R.string.you_are_offline)
                    .show();
            return false;
        }

        return true;
    }

    /**
     * Asks the package manager whether any activity handles the ZXing scan action. If none does,
     * it shows a banner saying no QR scanner is installed and returns false.
     */
    final boolean ensureQrScanner() {
        Intent scanner = new Intent("com.google.zxing.client.android.SCAN");
        List<ResolveInfo> qrCodeMatch = AndroidServices.getPackageManager().queryIntentActivities(scanner, 0);

        if (qrCodeMatch.isEmpty()) {
            Crouton.clearCroutonsForActivity(activity);
            new BannerBuilder(activity)
                    .setBackgroundColor(0xffff4444)
                    .setDuration(3000)
                    .setClickable(true)
                    .setIconRes(R.drawable.ic_warning)
                    .setTitle(R.string.no_qr_scanner_installed)
                    .show();
            return false;
        }

        return true;
    }
}
