/*
 * Checks how the computer reaches the phone through the app's own HTTP server on port 15632. One
 * test has the computer push a new schedule and later its own finished action, and follows the
 * timer screen's clock, mode and result code; the other sends bare requests to the server and
 * checks the status codes it answers.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import de.mivivan.shutdown.android.connection.PcCommunicator;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends TimerScreenFixture {

    @Test
    public void changeMovesClockAndModeActionShowsDoneBanner() {
        ShutdownActivity activity = openTimer(home());
        TextView clock = (TextView) activity.findViewById(R.id.textView_clock);

        // 0 hours, 42 minutes and 7 seconds in mode HIBERNATE; the clock shows them as 00:42:07
        // and the hibernate button turns selected.
        pc.setSchedule(false, 0, 42, 7, "HIBERNATE");
        // pushChange returns the HTTP status the app answered, 200 meaning it took the change.
        assertEquals(200, pc.pushChange());
        AppTestSupport.waitFor("the pushed time", () -> clock.getText().toString().equals("00:42:07")
                && activity.findViewById(R.id.textView_hibernate_immediately).isSelected());

        // The stand-in's own timer runs out: it reboots and tells the phone.
        pc.setSchedule(true, 0, 0, 1, "REBOOT");
        AppTestSupport.waitFor("the done banner", () -> shows(activity, "The computer was restarted"));
        // Only the reboot is recorded: the earlier push changed the schedule without any action.
        assertEquals(Arrays.asList("reboot"), pc.actions());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void serverTakesOnlyJsonPostsToItsPaths() throws Exception {
        // startServer returns true here, so the server is listening before the requests below.
        assertTrue(PcCommunicator.getInstance().startServer());
        String json = "application/json; charset=UTF-8";
        // A POST without Accept, or with a text/plain Content-Type, gets 400; an unknown path and
        // GET on the right path get 404, while PUT on the right path gets 400.
        assertEquals(400, request("POST", "/change", null, json));
        assertEquals(400, request("POST", "/change", "application/json", "text/plain"));
        assertEquals(404, request("POST", "/other", "application/json", json));
        assertEquals(404, request("GET", "/change", "application/json", json));
        assertEquals(400, request("PUT", "/change", "application/json", json));
    }

    private static int request(String method, String path, String accept, String contentType) throws Exception {
        // Proxy.NO_PROXY keeps any configured proxy off this local address.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.2:15632" + path).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", contentType);
        if (accept != null) {
            connection.setRequestProperty("Accept", accept);
        }
        // No body is written; getResponseCode sends the request and returns the status.
        return connection.getResponseCode();
    }
}
