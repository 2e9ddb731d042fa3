package de.mivivan.shutdown.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.GridView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.PcCommunicator;

import java.util.ArrayList;
import java.util.List;

import net.mivivan.android.base.App;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pcstandin.PcStandIn;

/**
 * The timer screen's tests: the computer stand-in runs during each test, and the screens a test opened are closed after it.
 */
public abstract class TimerScreenFixture {

    protected final PcStandIn pc = standIn();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setWifi(true);
        pc.start();
    }

    @After
    public void tearDown() {
        pc.stop();
        closeAll();
    }

    static PcStandIn standIn() {
        return new PcStandIn("Office", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2");
    }

    static boolean shows(Activity activity, String text) {
        return AppTestSupport.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The screens a test opened, closed after it so that none of them hears the next test's events. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static MainActivity home() {
        App.getPreferences().putBoolean("showWelcome", false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(0, home);
        return home.get();
    }

    /** As the user does: the scan lists the computer on the home screen, a tap on it opens the timer screen. */
    static ShutdownActivity openTimer(MainActivity home) {
        GridView[] grid = new GridView[1];
        AppTestSupport.waitFor("the computer in the list", () -> (grid[0] = (GridView) home.findViewById(R.id.gridView)) != null
                && grid[0].getAdapter().getCount() > 1);
        grid[0].performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<ShutdownActivity> timer = Robolectric.buildActivity(ShutdownActivity.class, intent).setup();
        OPENED.add(0, timer);
        return timer.get();
    }

    static void closeAll() {
        OPENED.forEach(controller -> controller.pause().stop().destroy());
        OPENED.clear();
        PcCommunicator.getInstance().quit();
        // An event left queued when the main looper is reset would stall EventBus's main-thread delivery.
        AppTestSupport.waitFor("the scan to end", () -> !NetworkScanner.getInstance().isScanning());
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Crouton.cancelAllCroutons();
    }
}
