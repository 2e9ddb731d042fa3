/*
 * Drives ShutdownActivity against pc. It covers restoring a schedule and setting a new time with
 * the picker, dragging the dial, play and pause, the mode menu, and the default-mode preference.
 * Each change is checked on pc's own schedule JSON through waitForPc, after the app has sent it.
 * The fragments rely on scheduleJson adding mRunning, mHours, mMinutes, mSeconds and mShutdownMode
 * in that order, with no spaces.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.net.Socket;

import net.mivivan.android.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerTest extends TimerScreenFixture {

    /** Waits without running the main looper, where a running clock ticks on and on. */
    private void waitForPc(String json) {
        // Gives the app up to 10 seconds to reach the computer.
        long end = System.currentTimeMillis() + 10000;
        // contains() matches any fragment, so callers can pass just the opening fields of the
        // JSON.
        while (!pc.schedule().contains(json)) {
            // On timeout, the message shows the schedule pc actually holds.
            assertTrue(pc.schedule() + " lacks " + json, System.currentTimeMillis() < end);
            SystemClock.sleep(20);
        }
    }

    /** Touches the dial below its center, moves through the points (x, y, x, y, ...) and ends with the given action. */
    private static void drag(View dial, int endAction, int... points) {
        // All events share one down time. Moves are stamped down + i so they stay in order, and
        // the final event comes at down + 20.
        long down = SystemClock.uptimeMillis();
        // (116, 160) lies 44 px straight below the dial's center.
        dial.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 116, 160, 0));
        for (int i = 0; i < points.length; i += 2) {
            // points must hold x, y pairs, at least one; i steps by 2 over them.
            dial.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        // For {190, 10, 206, 116}, last is 2, so the drag ends at (206, 116). For a single pair
        // {66, 29}, last is 0, and the move and the end fall on the same point.
        int last = points.length - 2;
        dial.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, endAction, points[last], points[last + 1], 0));
    }

    @Test
    public void opensRestoresAndSetsTimeByPicker() throws Exception {
        pc.setVersion("2.9");
        // The paused 1:05:09 is stored as 3909 seconds; scheduleJson splits it back into 1 hour, 5
        // minutes and 9 seconds, which the clock shows as 01:05:09.
        pc.setSchedule(false, 1, 5, 9, "SHUTDOWN");
        ShutdownActivity activity = openTimer(home());
        new Socket("127.0.0.2", 15632).close();
        TextView clock = (TextView) activity.findViewById(R.id.textView_clock);
        AppTestSupport.waitFor("the restored timer", () -> clock.getText().toString().equals("01:05:09"));
        // pc reports 2.9 here, while the banner asks for 3.0.1; its title and message are joined
        // by a newline.
        AppTestSupport.waitFor("the new-version banner", () -> shows(activity, "New version\nPlease install version 3.0.1"));

        clock.performClick();
        // "hms_dialog" is the tag HmsPickerBuilder.show gives the fragment.
        AppTestSupport.waitFor("the time picker", () -> activity.getFragmentManager().findFragmentByTag("hms_dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("hms_dialog")).getDialog();
        // Hours, minutes and seconds; all start at 0.
        ViewGroup pickers = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) pickers.getChildAt(1)).setValue(20);
        // OK hands 0 hours, 20 minutes and 0 seconds to the dialog's handlers.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitForPc does not run the main looper, so the work the click posted is run here first.
        shadowOf(Looper.getMainLooper()).idle();
        // 0:20:00, paused, in the SHUTDOWN mode pc already had.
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
        // pc keeps its default version of 3.0.1, so no update banner appears.
        assertFalse(shows(activity, "New version"));

        // The dial has 16 px padding, so its center is at (116, 116). A drag from near 12 o'clock to 3 o'clock sets
        // 15 minutes, then one to 11 o'clock 55 minutes; a drag that moves at once from there to 1 o'clock does not
        // count as crossing 12.
        dial.layout(0, 0, 232, 232);
        // (206, 116) lies 90 px right of the center at its height, which is 3 o'clock.
        drag(dial, MotionEvent.ACTION_UP, 190, 10, 206, 116);
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":15,\"mSeconds\":0,");
        // (66, 29) lies 50 px left of and 87 px above the center, about 30° before 12, which is 11
        // o'clock.
        drag(dial, MotionEvent.ACTION_UP, 66, 29);
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":55,");
        // Mirrored at (166, 29), about 1 o'clock. mHours staying 0 shows the jump was not counted
        // as a full turn.
        drag(dial, MotionEvent.ACTION_UP, 166, 29);
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":4,");

        shadowOf(activity).clickMenuItem(R.id.action_play);
        // The first play click starts the countdown and the second pauses it.
        waitForPc("\"mRunning\":true");
        shadowOf(activity).clickMenuItem(R.id.action_play);
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":4,");

        // A drag that a parent cancels ends as one that is lifted: the time is sent, the countdown runs on.
        shadowOf(activity).clickMenuItem(R.id.action_play);
        // A single point at 3 o'clock, ended by a cancel rather than a lift.
        drag(dial, MotionEvent.ACTION_CANCEL, 206, 116);
        waitForPc("{\"mRunning\":true,\"mHours\":0,\"mMinutes\":15,");
        // The cancel must also clear the dial's pressed state.
        assertFalse(dial.isPressed());

        shadowOf(activity).clickMenuItem(R.id.action_mode_reboot);
        // The quoted mode name appears in the JSON only as the value of mShutdownMode.
        waitForPc("\"REBOOT\"");
        shadowOf(activity).clickMenuItem(R.id.action_mode_hibernate);
        waitForPc("\"HIBERNATE\"");
        shadowOf(activity).clickMenuItem(R.id.action_mode_shutdown);
        waitForPc("\"SHUTDOWN\"");
        // The quick-action view of the chosen mode is marked as selected.
        assertTrue(activity.findViewById(R.id.textView_shutdown_immediately).isSelected());
    }

    @Test
    public void defaultModeIsAppliedAndSentOnce() {
        App.getPreferences().putBoolean("apply_default_mode", true);
        App.getPreferences().putString("default_shutdown_mode", "reboot");
        // pc starts in SHUTDOWN, so REBOOT can only come from the preference.
        pc.setSchedule(false, 0, 10, 0, "SHUTDOWN");
        ShutdownActivity activity = openTimer(home());
        AppTestSupport.waitFor("reboot chosen", () -> activity.findViewById(R.id.textView_reboot_immediately).isSelected());
        // The full JSON shows that the screen posted the default mode back to pc.
        waitForPc("{\"mRunning\":false,\"mHours\":0,\"mMinutes\":10,\"mSeconds\":0,\"mShutdownMode\":\"REBOOT\"}");

        // Later updates take the computer's mode.
        pc.setSchedule(false, 0, 10, 0, "HIBERNATE");
        // pushChange posts pc's schedule to the phone's /change; 200 is the phone's reply.
        assertEquals(200, pc.pushChange());
        // The default is not applied again; the screen follows the mode the computer pushed.
        AppTestSupport.waitFor("the computer's mode", () -> activity.findViewById(R.id.textView_hibernate_immediately).isSelected());
    }
}
