/*
 * Dispatches taps on the connection option cards by view id. Entries that need the network first
 * call fragment.ensureOnline, which gates the IP dialog, the QR scan and the refresh. The Wi-Fi
 * settings and instruction cards open without any check.
 */
package de.mivivan.shutdown.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.model.PcRepository;

final class ConnectionOptionsClickListener implements View.OnClickListener {

    final ConnectionOptionsFragment fragment;

    ConnectionOptionsClickListener(ConnectionOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_connection_ip_container:
                if (fragment.ensureOnline()) {
                    fragment.activity.showDialog(new InsertIpFragment(), null);
                }
                break;
            case R.id.card_connection_qr_container:
                // Short-circuit order matters here: the scanner check runs only when online. The
                // scan is started for a result with IntentIntegrator's request code, so its answer
                // comes back to this fragment tagged with that code.
                if (fragment.ensureOnline() && fragment.ensureQrScanner()) {
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    fragment.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
                }
                break;
            case R.id.card_connection_offline_container:
                fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.card_connection_refresh_container:
                // A refresh is ignored while a scan is running. Otherwise every repository
                // connection is dropped, and the Crouton messages still queued for the activity
                // are cleared.
                if (!NetworkScanner.getInstance().isScanning()) {
                    if (fragment.ensureOnline()) {
                        PcRepository.getInstance().disconnectAll();
                        Crouton.clearCroutonsForActivity(fragment.getActivity());
                    }
                }
                break;
            case R.id.card_connection_instruction_container: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/shutdown/"));
                fragment.startActivity(intent);
                break;
            }
        }
    }

}
