package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.PcCommunicator;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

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
public class TimerTest {

    private final PcStandIn pc = new PcStandIn("Office", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2");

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

    /** The screens a test opened, closed after it so that none of them hears the next test's events. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static MainActivity home() {
        App.getServices().putBoolean("showWelcome", false);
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
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        PcCommunicator.getInstance().quit();
        // Events still on their way would be lost with the main looper at the end of the test.
        AppTestSupport.waitFor("the scan to end", () -> !NetworkScanner.getInstance().isScanning());
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Crouton.cancelAllCroutons();
    }

    /** Waits for the stand-in's schedule without running the main looper: a running clock ticks there without end. */
    private void waitForPc(String json) {
        long end = System.currentTimeMillis() + 10000;
        while (!pc.schedule().contains(json)) {
            assertTrue("stand-in has " + pc.schedule() + ", not " + json, System.currentTimeMillis() < end);
            SystemClock.sleep(20);
        }
    }

    @Test
    public void opensRestoresAndSetsTimeByPicker() throws Exception {
        pc.setVersion("2.9");
        pc.setSchedule(false, 1, 5, 9, "SHUTDOWN");
        ShutdownActivity activity = openTimer(home());
        new Socket("127.0.0.2", 15632).close();
        TextView clock = (TextView) activity.findViewById(R.id.textView_clock);
        AppTestSupport.waitFor("the restored timer", () -> clock.getText().toString().equals("01:05:09"));
        AppTestSupport.waitFor("the new-version banner", () -> AppTestSupport.texts(activity.getWindow().getDecorView())
                .contains("New version\nPlease install version 3.0.1"));

        clock.performClick();
        AppTestSupport.waitFor("the time picker", () -> activity.getFragmentManager().findFragmentByTag("hms_dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("hms_dialog")).getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(0);
        pickers.get(1).setValue(20);
        pickers.get(2).setValue(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":20,\"mSeconds\":0,\"mShutdownMode\":\"SHUTDOWN\"}");
        assertEquals("00:20:00", clock.getText().toString());
    }

    @Test
    public void dialPlayPauseAndModesReachComputer() {
        pc.setSchedule(false, 0, 20, 0, "SHUTDOWN");
        ShutdownActivity activity = openTimer(home());
        View dial = activity.findViewById(R.id.clockView);
        AppTestSupport.waitFor("the restored timer", () -> pc.schedule().contains("\"mMinutes\":20")
                && ((TextView) activity.findViewById(R.id.textView_clock)).getText().toString().equals("00:20:00"));
        assertFalse(AppTestSupport.texts(activity.getWindow().getDecorView()).contains("New version"));

        // A drag from near 12 o'clock to 3 o'clock sets 15 minutes.
        dial.measure(View.MeasureSpec.makeMeasureSpec(232, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(232, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 232, 232);
        int centre = 100;
        int[][] points = {{centre + 10, centre - 90}, {centre + 90, centre - 90}, {centre + 90, centre}};
        long down = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            dial.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, centre + 90, centre, 0));
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":15,\"mSeconds\":0,");

        shadowOf(activity).clickMenuItem(R.id.action_play);
        waitForPc("\"mRunning\":true");
        shadowOf(activity).clickMenuItem(R.id.action_play);
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":15,");

        shadowOf(activity).clickMenuItem(R.id.action_mode_reboot);
        waitForPc("\"REBOOT\"");
        shadowOf(activity).clickMenuItem(R.id.action_mode_hibernate);
        waitForPc("\"HIBERNATE\"");
        shadowOf(activity).clickMenuItem(R.id.action_mode_shutdown);
        waitForPc("\"SHUTDOWN\"");
        assertTrue(activity.findViewById(R.id.textView_shutdown_immediately).isSelected());
    }

    @Test
    public void defaultModeIsAppliedAndSentOnce() {
        App.getServices().putBoolean("apply_default_mode", true);
        App.getServices().putString("default_shutdown_mode", "reboot");
        pc.setSchedule(false, 0, 10, 0, "SHUTDOWN");
        ShutdownActivity activity = openTimer(home());
        AppTestSupport.waitFor("reboot chosen", () -> activity.findViewById(R.id.textView_reboot_immediately).isSelected());
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":10,\"mSeconds\":0,\"mShutdownMode\":\"REBOOT\"}");

        // Later updates take the computer's mode.
        pc.setSchedule(false, 0, 10, 0, "HIBERNATE");
        assertEquals(200, pc.pushChange());
        AppTestSupport.waitFor("the computer's mode", () -> activity.findViewById(R.id.textView_hibernate_immediately).isSelected());
    }

    private static void collect(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }
}
