/*
 * Robolectric test with one saved computer. Joining Wi-Fi while the hello feature is off starts no
 * service. Leaving Wi-Fi records that network in WifiHistory. Rejoining it with the feature on
 * still starts nothing.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import de.mivivan.shutdown.android.connection.WifiHistory;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.PcRepository;

import net.mivivan.android.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Its own class: WifiReceiver's once-a-minute time must be fresh for the recorded network to be what stops the wake. */
@RunWith(RobolectricTestRunner.class)
public class AutoWakeHistoryTest {

    @Test
    public void offWakesNothingAndANetworkLeftLessThan15MinutesAgoIsNotWokenFor() {
        AppTestSupport.setWifi(false);
        PcRepository.getInstance().addSavedComputer(new Computer("127.0.0.1", "Office", "aa:bb:cc:dd:ee:01"));

        AutoWakeTest.wifiChanged("HomeNet", true);
        // The hello feature is off, so joining starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        AutoWakeTest.wifiChanged("HomeNet", false);
        // The key is read back from the connection info that wifiChanged set, as the app sees it.
        String ssid = ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        assertNotNull(WifiHistory.getInstance().getRecord(ssid));

        App.getPreferences().putBoolean("helloFeatureEnabled", true);
        // The feature is on now, yet no service starts.
        AutoWakeTest.wifiChanged("HomeNet", true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
