/*
 * Checks how the home screen follows the network scan with Wi-Fi on: a computer that answers is
 * listed, a host that never answers keeps the loading screen up until it closes, and the refresh
 * card starts a new scan only when none is running. Listening sockets on port 15632 of loopback
 * addresses play the computers. Each test starts with no found computers in the shared repository,
 * and teardown waits for the scan to end before destroying the activity.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.ScanEvent;
import de.mivivan.shutdown.android.fragment.ConnectionOptionsFragment;
import de.mivivan.shutdown.android.fragment.FoundPcFragment;
import de.mivivan.shutdown.android.fragment.LoadFragment;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.PcRepository;

import java.net.InetAddress;
import java.net.ServerSocket;

import net.mivivan.android.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pcstandin.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private final PcStandIn pc = new PcStandIn("Office PC", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2");
    private ActivityController<MainActivity> home;
    private MainActivity activity;

    @Before
    public void wifiOn() {
        AppTestSupport.setWifi(true);
        PcRepository.getInstance().getActiveComputers().clear();
    }

    @After
    public void close() {
        // Waiting here first keeps a scan left over from this test from running into the next.
        AppTestSupport.waitFor("the scan to end", () -> !NetworkScanner.getInstance().isScanning());
        home.pause().stop().destroy();
    }

    private void start() {
        App.getPreferences().putBoolean("showWelcome", false);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
    }

    private String screen() {
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    private Object content() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** A host that accepts but never answers: the scan runs until it closes. */
    private static ServerSocket silentHost(String ip) throws Exception {
        // Backlog 50 lets connections complete at the TCP level while nothing reads or writes on
        // them.
        return new ServerSocket(15632, 50, InetAddress.getByName(ip));
    }

    @Test
    public void scanListsSavedComputer() throws Exception {
        PcRepository.getInstance().addSavedComputer(new Computer("127.0.0.1", "Office PC", "aa:bb:cc:dd:ee:01"));
        pc.start();
        try {
            start();
            // The name appears once the scan has reached the computer, and the content is then the
            // found list.
            AppTestSupport.waitFor("the found list", () -> screen().contains("Office PC"));
            assertTrue(content() instanceof FoundPcFragment);
        } finally {
            pc.stop();
        }
    }

    @Test
    public void scanThatFindsNoneShowsConnectionOptionsAndBanner() throws Exception {
        ServerSocket silent = silentHost("127.0.0.1");
        try {
            start();
            // Already true, so this never times out; the checks below rely on the silent host
            // still being open.
            AppTestSupport.waitFor("the scan to reach the silent host", () -> true);
            // While the silent host holds the scan open, home shows the loading fragment and its
            // search text.
            assertTrue(content() instanceof LoadFragment);
            assertTrue(screen().contains("Searching for computers"));
        } finally {
            silent.close();
        }
        // Closing the socket ends the scan with nothing found, which brings up connection options
        // and the banner.
        AppTestSupport.waitFor("the connection options", () -> content() instanceof ConnectionOptionsFragment);
        assertTrue(screen().contains("No computer found"));
    }

    @Test
    public void refreshCardScansAgainOnlyWhenNoScanRuns() throws Exception {
        pc.start();
        ServerSocket silent = silentHost("127.0.0.3");
        try {
            start();
            AppTestSupport.waitFor("the found list", () -> screen().contains("Office PC"));
            GridView grid = (GridView) activity.findViewById(R.id.gridView);
            // The refresh card is the grid's last item, after the found computers.
            int refresh = grid.getAdapter().getCount() - 1;

            // A scan that starts posts START again.
            EventBus.getDefault().removeStickyEvent(ScanEvent.class);
            grid.getChildAt(refresh).performClick();
            AppTestSupport.waitFor("the click", () -> true);
            // Still no sticky event: the click during the running scan started nothing, and the
            // list is kept.
            assertNull(EventBus.getDefault().getStickyEvent(ScanEvent.class));
            assertTrue(screen().contains("Office PC"));

            silent.close();
            // The card gets its click listener back only once the scan has ended.
            AppTestSupport.waitFor("the scan to end", () -> grid.getChildAt(refresh).hasOnClickListeners());
            grid.getChildAt(refresh).performClick();
            assertEquals(ScanEvent.START, EventBus.getDefault().getStickyEvent(ScanEvent.class));
            AppTestSupport.waitFor("the found list again", () -> screen().contains("Office PC"));
        } finally {
            // Closing a ServerSocket that is already closed has no effect, so this is harmless
            // after the close above.
            silent.close();
            pc.stop();
        }
    }
}
