/*
 * Robolectric tests of ads, the ad-removal purchase and the review card. Each PurchaseResult
 * posted on the default EventBus is recorded in results. home() starts MainActivity past the
 * welcome screen and keeps its controller. tearDown ends those activities and revokes any purchase
 * granted through BillingHelper, so nothing carries into the next test. The review test also
 * starts a PcStandIn computer so that the found-computer grid appears.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.billing.PurchaseResult;
import de.mivivan.shutdown.android.billing.util.BillingHelper;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.fragment.FoundPcFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.mivivan.android.base.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import pcstandin.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdsPurchaseTest {

    private final List<PurchaseResult> results = new ArrayList<PurchaseResult>();
    private final List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

    @Before
    public void setUp() {
        AppTestSupport.setWifi(false);
        // Registered before any activity starts, so the purchase check made at startup is recorded
        // too.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        BillingHelper.revokePurchases();
    }

    /**
     * EventBus calls this for each posted PurchaseResult, matching it by the onEvent name and the
     * parameter type.
     */
    public void onEvent(PurchaseResult result) {
        results.add(result);
    }

    @Test
    public void unpaidShowsAdsAndThePurchaseFlowRemovesNothing() {
        MainActivity home = home();
        AdView adView = (AdView) home.findViewById(R.id.adView);
        // A start without a purchase reports exactly one PURCHASE_NOT_HAPPENED and keeps five
        // drawer entries.
        assertEquals(Arrays.asList(PurchaseResult.PURCHASE_NOT_HAPPENED), results);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(adView.isAdRequested());
        assertEquals(5, drawer(home).getCount());

        // "Remove ads" in the drawer: the unpaid stand-in fails the flow and everything stays.
        click(drawer(home), 4);
        // Index 1 is the first result after the startup one.
        assertEquals(PurchaseResult.PURCHASE_UNSPECIFIED_ERROR, results.get(1));
        assertEquals(5, drawer(home).getCount());
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertFalse(adView.isDestroyed());

        EventBus.getDefault().post(PurchaseResult.PURCHASE_PAYMENT_ERROR);
        // The banner appears through the main looper, so the text is polled instead of read at
        // once.
        AppTestSupport.waitFor("the payment error banner",
                () -> AppTestSupport.texts(home.getWindow().getDecorView()).contains("The payment failed\n"));
    }

    @Test
    public void pastPurchaseDropsTheEntryOnceAndReleasesTheAds() {
        // A start before the purchase shows ads; the next start finds the purchase.
        home();
        // Removed from started, so tearDown does not end this activity a second time.
        started.remove(0).pause().stop().destroy();
        // Clears the first start's result, leaving only the second start's.
        results.clear();
        BillingHelper.grantPurchase("remove_ads", "payload");

        MainActivity home = home();
        assertEquals(Arrays.asList(PurchaseResult.PURCHASE_SUCCESS_PAST), results);
        // Null, not hidden: with the purchase, the ad view is not in the layout at all.
        assertNull(home.findViewById(R.id.adView));
        assertEquals(4, drawer(home).getCount());
        // With the ads entry gone, "Rate this app" moves up to index 3.
        assertEquals("Rate this app", drawer(home).getItemAtPosition(3));

        EventBus.getDefault().post(PurchaseResult.PURCHASE_SUCCESS_PAST);
        // A repeated success event leaves the drawer at four entries, so the entry is dropped only
        // once.
        assertEquals(4, drawer(home).getCount());
    }

    @Test
    public void reviewCardShowsFromTheThirdStartAndOpensTheStore() throws Exception {
        AppTestSupport.setWifi(true);
        PcStandIn pc = new PcStandIn("Office PC", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2");
        pc.start();
        try {
            // Running onCreate again counts one more app start, so the review prompt below sees a
            // second start.
            RuntimeEnvironment.getApplication().onCreate();
            MainActivity home = home();
            AppTestSupport.waitFor("the found list", () -> !NetworkScanner.getInstance().isScanning()
                    && home.getFragmentManager().findFragmentById(R.id.container) instanceof FoundPcFragment);
            FoundPcFragment found = (FoundPcFragment) home.getFragmentManager().findFragmentById(R.id.container);
            GridView grid = (GridView) home.findViewById(R.id.gridView);
            assertEquals(2, grid.getCount());

            // Second start: never.
            for (int i = 0; i < 100; i++) {
                found.maybeShowReviewPrompt();
            }
            assertEquals(2, grid.getCount());

            // Third start: sometimes (one in five), so ask until it shows.
            RuntimeEnvironment.getApplication().onCreate();
            // At one chance in five per call, all 200 calls miss with probability 0.8^200, about
            // 4e-20. The loop therefore ends with the card shown in practice every time.
            for (int i = 0; i < 200 && grid.getCount() == 2; i++) {
                found.maybeShowReviewPrompt();
            }
            assertEquals(3, grid.getCount());
            // Advances the main looper by one second before the card's text is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(AppTestSupport.texts(grid).contains("Do you like this app? Tap here to rate it.\n"));

            click(grid, 1);
            assertEquals("market://details?id=de.mivivan.shutdown.android",
                    shadowOf(home).getNextStartedActivity().getDataString());
            // The tap opens the store page and removes the card, leaving two cells again.
            assertEquals(2, grid.getCount());
        } finally {
            pc.stop();
        }
    }

    /** AppTestSupport.startHome(), keeping the controller to end the activity after the test. */
    private MainActivity home() {
        App.getPreferences().putBoolean("showWelcome", false);
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    private static ListView drawer(Activity activity) {
        return (ListView) activity.findViewById(R.id.drawer_layout_list);
    }

    private static void click(AdapterView<?> list, int position) {
        // Builds the item's view through the adapter, so this works before the list has laid out
        // any children. The position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }
}
