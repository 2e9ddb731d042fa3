package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.TextView;
import android.widget.PopupMenu;

import de.mivivan.shutdown.android.connection.PcCommunicator;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerErrorTest extends TimerScreenFixture {

    @Test
    public void unreachableComputerClosesScreen() {
        // A paused schedule of 0:05:00 gives the screen a known value to restore.
        pc.setSchedule(false, 0, 5, 0, "SHUTDOWN");
        MainActivity home = home();
        ShutdownActivity activity = openTimer(home);
        TextView clock = (TextView) activity.findViewById(R.id.textView_clock);
        // Waiting for the restored value makes sure the screen has reached the computer before the
        // computer goes away.
        AppTestSupport.waitFor("the restored timer", () -> clock.getText().toString().equals("00:05:00"));
        pc.stop();
        // Picking a mode sends a request to the computer, which now fails.
        shadowOf(activity).clickMenuItem(R.id.action_mode_reboot);
        AppTestSupport.waitFor("the screen to close", activity::isFinishing);
        // The same code 3 is handed to the home screen below.
        assertEquals(3, shadowOf(activity).getResultCode());

        // Robolectric does not deliver the result itself, so it is passed to home together with
        // the intent that started the timer screen.
        shadowOf(home).receiveResult(activity.getIntent(), 3, null);
        AppTestSupport.waitFor("the banner on the list", () -> shows(home, "Could not reach the computer"));
    }

    @Test
    public void portInUseShowsServerErrorAndKeepsControlsOff() throws Exception {
        PcCommunicator.getInstance().quit();
        try (ServerSocket holder = new ServerSocket(15632, 1, InetAddress.getByName("127.0.0.2"))) {
            ShutdownActivity activity = openTimer(home());
            // The error text names the port that could not be taken.
            AppTestSupport.waitFor("the server error", () -> shows(activity, "Could not start the server on port 15632"));
            for (int id : new int[] {R.id.textView_clock, R.id.clockView, R.id.textView_shutdown_immediately,
                    R.id.textView_reboot_immediately, R.id.textView_hibernate_immediately}) {
                // None of these views may react to a tap while the server is down.
                assertFalse(activity.findViewById(id).hasOnClickListeners());
            }
            // The menu as Android builds it for the action bar.
            Menu menu = new PopupMenu(activity, activity.findViewById(R.id.clockView)).getMenu();
            activity.onCreateOptionsMenu(menu);
            // Visibility is checked only after onPrepareOptionsMenu, the step in which Android
            // lets the screen adjust its items.
            activity.onPrepareOptionsMenu(menu);
            assertFalse(menu.findItem(R.id.action_play).isVisible());
            assertFalse(menu.findItem(R.id.action_mode_group).isVisible());
        }
    }
}
