/*
 * Drives the home screen's navigation drawer and options menu under Robolectric, and after each
 * step checks which fragment fills the container and what the action bar title reads. Each test
 * builds MainActivity through start, which sets the Wi-Fi state and turns the welcome screen off
 * before creation; close tears it down after every test. Drawer entries that leave the content in
 * place are checked through the intent they start or the event they post.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.Menu;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.billing.PurchaseResult;
import de.mivivan.shutdown.android.fragment.AboutDialog;
import de.mivivan.shutdown.android.fragment.ConnectionOptionsFragment;
import de.mivivan.shutdown.android.fragment.FoundPcFragment;
import de.mivivan.shutdown.android.fragment.StartPcFragment;

import net.mivivan.android.base.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import pcstandin.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Receives the purchase results the app posts. */
    public static class Purchases {
        /**
         * Most recent result delivered; it stays null until the bus delivers one, so a missing
         * post fails the assertion below.
         */
        PurchaseResult last;

        /**
         * Registered with the default EventBus, which calls this method, by its onEvent name, for
         * each posted PurchaseResult.
         */
        public void onEvent(PurchaseResult result) {
            last = result;
        }
    }

    private ActivityController<MainActivity> home;
    private MainActivity activity;

    private void start(boolean wifi) {
        AppTestSupport.setWifi(wifi);
        // Set before the activity is built, so its creation reads the flag already turned off.
        App.getPreferences().putBoolean("showWelcome", false);
        // setup runs create, start, resume and visible in turn, so the drawer and the first
        // fragment exist when it returns.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
    }

    @After
    public void close() {
        // Runs after every test, so each test must have called start; otherwise home is still null
        // here.
        home.pause().stop().destroy();
    }

    private void click(int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_layout_list);
        // The item id passed is the same number as the position.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        // The condition is already true, so this call cannot time out; it is there for waitFor's
        // own work around the check, not to wait for a state.
        AppTestSupport.waitFor("drawer position " + position, () -> true);
    }

    private void assertShows(Class<? extends Fragment> content, String title) {
        // findFragmentById gives null when the container is empty, and getClass then throws, so an
        // empty container fails here too.
        assertEquals(content, activity.getFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(title, activity.getActionBar().getTitle());
    }

    @Test
    public void drawerPositionsShowTheirContentAndTitle() throws Exception {
        // The computer answers only while started; it is stopped before the drawer clicks, which
        // need no computer.
        PcStandIn pc = new PcStandIn("Office PC", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2");
        pc.start();
        try {
            start(true);
            // The scan runs in the background, so the test waits for the computer's name before
            // checking the content.
            AppTestSupport.waitFor("the found list", () -> AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Office PC"));
            assertShows(FoundPcFragment.class, "Computers");
        } finally {
            pc.stop();
        }

        click(1);
        assertShows(ConnectionOptionsFragment.class, "Connection options");
        click(2);
        assertShows(StartPcFragment.class, "Start a computer");

        // Rate and remove ads only start something; the content and title stay.
        click(3);
        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // takes the next recorded one.
        assertEquals("market://details?id=de.mivivan.shutdown.android", shadowOf(activity).getNextStartedActivity().getDataString());
        assertShows(StartPcFragment.class, "Start a computer");

        Purchases purchases = new Purchases();
        // Registered only around the click, so the handler sees just the result of this purchase
        // attempt.
        EventBus.getDefault().register(purchases);
        click(4);
        EventBus.getDefault().unregister(purchases);
        assertEquals(PurchaseResult.PURCHASE_UNSPECIFIED_ERROR, purchases.last);
        // The drawer still lists all five entries after the failed purchase.
        assertEquals(5, ((ListView) activity.findViewById(R.id.drawer_layout_list)).getAdapter().getCount());
        assertShows(StartPcFragment.class, "Start a computer");

        // With Wi-Fi still on, position 0 shows the found computers again even though the computer
        // has stopped.
        click(0);
        assertShows(FoundPcFragment.class, "Computers");
    }

    @Test
    public void withoutWifiPositionZeroShowsConnectionOptions() {
        start(false);
        // Without Wi-Fi, position 0 opens on connection options, titled as such.
        assertShows(ConnectionOptionsFragment.class, "Connection options");
        click(2);
        // Leaving for position 2 and coming back to 0 still shows connection options while Wi-Fi
        // is off.
        click(0);
        assertShows(ConnectionOptionsFragment.class, "Connection options");
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        start(false);
        Menu menu = new RoboMenu(activity);
        // onCreateOptionsMenu fills the RoboMenu directly and must return true for the menu to
        // count as shown.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        // onOptionsItemSelected returns true for both items, meaning the activity handled them.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_about)));
        // The dialog need not be attached right after the call, so the test waits for the fragment
        // tagged about.
        AppTestSupport.waitFor("about", () -> activity.getFragmentManager().findFragmentByTag("about") instanceof AboutDialog);
    }
}
