/*
 * Checks the app's first and second launch. On the first launch MainActivity finishes inside
 * onCreate and hands over to WelcomeActivity, which clears the showWelcome preference and leads
 * back to MainActivity when its step-two card is tapped. Calling the application's onCreate again
 * then counts a second start, and MainActivity stays open without starting any other screen.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.mivivan.android.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void wifiOff() {
        AppTestSupport.setWifi(false);
    }

    @Test
    public void firstStartShowsWelcomeThenLaterStartsGoHome() {
        // Robolectric has already created the application once for this test, so the stored start
        // count is 1 before any activity exists.
        assertEquals(1, App.getPreferences().getInt("appStarted"));

        // Android skips the rest of the start once onCreate finishes the activity.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity first = launcher.get();
        assertTrue(first.isFinishing());
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so this intent
        // is the one MainActivity sent while finishing.
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The finished launcher is destroyed before the welcome screen is built, so the two
        // screens do not overlap.
        launcher.destroy();

        // The welcome screen is built from the very intent the launcher sent, and setup() takes it
        // through create, start and resume.
        WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // With a default of true, a missing key would fail this check, so the flag must have been
        // written as false by opening the screen alone.
        assertFalse(App.getPreferences().getBoolean("showWelcome", true));
        welcomeActivity.findViewById(R.id.card_welcome_step_two_container).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcomeActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcomeActivity.isFinishing());

        // The next start of the application counts once more and goes straight home.
        RuntimeEnvironment.getApplication().onCreate();
        // The second onCreate raises the count from 1 to 2.
        assertEquals(2, App.getPreferences().getInt("appStarted"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(home.get().isFinishing());
        // A null next intent means the home screen started nothing, unlike on the first launch.
        assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
    }
}
