/*
 * Robolectric tests of waking saved computers when the phone joins Wi-Fi. The a_ test turns the
 * hello feature on through the more-options screen and checks that screen's help card. It then
 * joins HomeNet and counts the UDP packets the wake service sends. The b_ test joins again and
 * expects nothing to start. Name order makes a_ run first. wifiChanged is shared with
 * AutoWakeHistoryTest.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.PcRepository;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import net.mivivan.android.base.App;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** WifiReceiver's once-a-minute time is static: the first test wakes, the second comes within that minute. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoWakeTest {

    @Before
    public void wifiOff() {
        AppTestSupport.setWifi(false);
    }

    @Test
    public void a_switchOnThenJoiningWifiWakesAllSavedComputers() throws Exception {
        PcRepository.getInstance().addSavedComputer(new Computer("127.0.0.1", "Office", "aa:bb:cc:dd:ee:01"));
        PcRepository.getInstance().addSavedComputer(new Computer("127.0.0.3", "Lab", "aa:bb:cc:dd:ee:03"));
        MainActivity home = AppTestSupport.startHome();
        ((ListView) home.findViewById(R.id.drawer_layout_list)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.textView_more).performClick();
        // Starts the options screen from the intent the home screen queued.
        StartPcMoreOptionsActivity options = Robolectric.buildActivity(StartPcMoreOptionsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        options.findViewById(R.id.switch_hello_feature).performClick();
        assertTrue(App.getPreferences().getBoolean("helloFeatureEnabled", false));
        // The hide-application card opens its web page through a view intent.
        options.findViewById(R.id.card_hide_computer_application).performClick();
        Intent page = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.vendor.example/shutdown/", page.getDataString());

        try (DatagramSocket computer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 9));
             DatagramSocket broadcast = new DatagramSocket(new InetSocketAddress("127.0.0.255", 9))) {
            wifiChanged("HomeNet", true);
            // peek leaves the service intent queued and only checks that it carries
            // checkWifiNetwork.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getBooleanExtra("checkWifiNetwork", false));
            // Still on HomeNet after the service's 5 s recheck: both saved computers get their packets.
            WakeTest.runWolService();
            // Three packets reach the Office computer's address, and six, twice three, reach the
            // broadcast address. No socket listens at Lab's 127.0.0.3.
            assertEquals(3, WakeTest.receive(computer).size());
            assertEquals(6, WakeTest.receive(broadcast).size());
        }
    }

    @Test
    public void b_joiningAgainWithinAMinuteStartsNothing() {
        // The feature is on, so only the once-a-minute limit can keep this join from starting a
        // service.
        App.getPreferences().putBoolean("helloFeatureEnabled", true);
        wifiChanged("OtherNet", true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** The phone joins (connection info ssid) or leaves Wi-Fi; the manifest's WifiReceiver gets the broadcast. */
    static void wifiChanged(String ssid, boolean connected) {
        // Sets the SSID first so the receiver reads the new network. It then updates connectivity
        // and sends the state-change broadcast with a matching NetworkInfo.
        Application application = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        AppTestSupport.setWifi(connected);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        application.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
        // Idling runs the receiver before the caller asserts on started services.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
