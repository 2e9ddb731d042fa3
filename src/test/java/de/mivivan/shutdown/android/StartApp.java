package de.mivivan.shutdown.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import de.mivivan.shutdown.android.connection.NetworkScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pcstandin.PcStandIn;

/**
 * Starts the app in Robolectric as the manifest declares it, with the computer stand-in on 127.0.0.1, and prints
 * what the screens hold: the welcome screen of the first start, then home once its scan is done. Not a test: the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.setWifi(true);
        PcStandIn pc = new PcStandIn("Office PC", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2");
        pc.start();
        try {
            // The first start finishes the launcher in onCreate; Android then destroys it.
            Activity launcher = Robolectric.buildActivity(MainActivity.class).create().destroy().get();
            Intent welcome = shadowOf(launcher).getNextStartedActivity();
            Activity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
            show(welcomeActivity);

            welcomeActivity.findViewById(R.id.card_welcome_step_two_container).performClick();
            Intent home = shadowOf(welcomeActivity).getNextStartedActivity();
            Activity homeActivity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            AppTestSupport.waitFor("the scan", () -> !NetworkScanner.getInstance().isScanning());
            show(homeActivity);
        } finally {
            pc.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + ": " + activity.getActionBar().getTitle());
        System.out.print(AppTestSupport.texts(activity.getWindow().getDecorView()));
    }
}
