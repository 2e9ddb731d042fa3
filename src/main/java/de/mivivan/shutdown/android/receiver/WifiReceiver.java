/*
 * Reacts to Wi-Fi broadcasts by handing SSIDs to WifiHistory and, when a connection comes up,
 * possibly starting WolService for all saved computers. A network-state broadcast passes the SSID
 * through tryWake and then sets it as pending in WifiHistory. Losing the connection asks
 * WifiHistory to record the pending SSID. tryWake allows one attempt per 60 seconds process-wide,
 * and sends only when the network has no record or its record is at least 15 minutes old.
 */
package de.mivivan.shutdown.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import de.mivivan.shutdown.android.connection.WifiHistory;
import de.mivivan.shutdown.android.connection.WifiRecord;
import de.mivivan.shutdown.android.model.PcRepository;
import de.mivivan.shutdown.android.service.WolService;

import net.mivivan.android.base.App;
import net.mivivan.android.base.init.AndroidServices;

public class WifiReceiver extends BroadcastReceiver {

    /**
     * Static, so the 60-second throttle holds across receiver instances within one process.
     */
    private static long lastWakeTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Read before the action is checked, so both branches use the same SSID.
        String ssid = AndroidServices.getWifiManager().getConnectionInfo().getSSID();
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnectedOrConnecting()) {

                // Runs before setPendingSsid, so the history check sees the state from before this
                // connection.
                tryWake(context, ssid);
                WifiHistory.setPendingSsid(ssid);

            } else {

                WifiHistory.getInstance().recordPendingSsid();
            }
        } else if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {

            // The supplicant event can only trigger a wake; it never touches WifiHistory.
            boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
            if (connected) {
                tryWake(context, ssid);
            }
        }
    }

    private static void tryWake(final Context context, final String ssid) {

        // Android reports "<unknown ssid>" when no SSID is known; such connections, or a disabled
        // helloFeatureEnabled preference, never wake anything.
        if (!"<unknown ssid>".equals(ssid) && App.getPreferences().getBoolean("helloFeatureEnabled", false)) {
            long currentTimeMillis = System.currentTimeMillis();

            // The timestamp is updated before the history check, so an attempt the history then
            // blocks still starts a new 60-second window.
            if (currentTimeMillis - lastWakeTime >= 60000L) {
                lastWakeTime = currentTimeMillis;

                WifiRecord wifiRecord = WifiHistory.getInstance().getRecord(ssid);
                // 900000 ms is 15 minutes. A record stamped 10 minutes ago blocks the wake; one
                // stamped 20 minutes ago, or no record, allows it.
                if (wifiRecord == null || System.currentTimeMillis() - wifiRecord.getTimestamp() >= 900000L) {
                    // checkWifi true makes the service confirm the Wi-Fi connection is stable
                    // before sending.
                    WolService.startWakeService(context, PcRepository.getInstance().getSavedComputers(), true);
                }
            }
        }
    }
}
