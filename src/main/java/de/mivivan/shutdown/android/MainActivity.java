/*
 * Runs the main screen around a navigation drawer whose positions showContent maps to content: 0
 * found computers or a loading screen, 1 connection options, 2 the start-PC screen, 3 the store
 * page and 4 the purchase flow. EventBus events delivered on the main thread steer it: computer
 * and scan events route back to position 0 or on to 1, and purchase results toggle ads and may
 * drop the purchase entry from the drawer. contentPosition tracks the shown position and survives
 * recreation through the saved state. A fresh start with the welcome preference set hands over to
 * WelcomeActivity instead.
 */
package de.mivivan.shutdown.android;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import de.mivivan.shutdown.android.billing.PurchaseManager;
import de.mivivan.shutdown.android.billing.PurchaseResult;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.NetworkUtils;
import de.mivivan.shutdown.android.connection.ScanEvent;
import de.mivivan.shutdown.android.fragment.ConnectionOptionsFragment;
import de.mivivan.shutdown.android.fragment.FoundPcFragment;
import de.mivivan.shutdown.android.fragment.LoadFragment;
import de.mivivan.shutdown.android.fragment.StartPcFragment;
import de.mivivan.shutdown.android.model.PcEvent;
import de.mivivan.shutdown.android.model.PcRepository;
import de.mivivan.shutdown.android.ads.AdController;
import de.mivivan.shutdown.android.util.MenuHandler;

import net.mivivan.android.base.App;
import net.mivivan.android.base.BaseActivity;
import net.mivivan.android.banner.BannerBuilder;

public class MainActivity extends BaseActivity {

    CharSequence screenTitle;
    /**
     * Drawer labels indexed by showContent position; title lookups read them, and removeDrawerItem
     * can shrink them from five to four.
     */
    String[] navigationLabels;

    /**
     * helper field that finds out which content is shown
     */
    int contentPosition = -1;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    private PurchaseManager purchaseManager;
    private AdController adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the early return below, so the unregister in onDestroy has a matching
        // registration even when the activity finishes into the welcome screen.
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);

        // Only a fresh start checks the preference, which defaults to true. Calling finish()
        // inside onCreate sends the activity straight to onDestroy, skipping onPostCreate, so the
        // still-null drawerToggle is never used.
        if (savedInstanceState == null && App.getPreferences().getBoolean("showWelcome", true)) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The layout is set through AdController, which the purchase handler later uses to show or
        // hide ads.
        adController = new AdController(this);
        adController.setContentView(R.layout.activity_main);

        screenTitle = getTitle();
        navigationLabels = getResources().getStringArray(R.array.navigation_drawer_labels);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_layout_list);
        drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, navigationLabels));
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        drawerToggle = new MainDrawerToggle(this, drawerLayout);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.setDrawerListener(drawerToggle);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // After recreation the fragment manager restores the container fragment itself, so only
        // the position is read back, defaulting to 0.
        if (savedInstanceState == null) {
            showStartScreen();
        } else {
            contentPosition = savedInstanceState.getInt("contentPosition", 0);
        }

        purchaseManager = new PurchaseManager(this);
        purchaseManager.setup();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore lets the toggle indicator match the drawer's restored open or
        // closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Any item with id -2 is removed on each menu preparation, and onOptionsItemSelected
        // consumes one without handling it.
        if (menu.findItem(-2) != null) {
            menu.removeItem(-2);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == -2) {
            return true;
        }

        // The drawer toggle gets first chance so the home button opens or closes the drawer;
        // MenuHandler and then the superclass handle the rest.
        return drawerToggle.onOptionsItemSelected(item) || MenuHandler.handleItem(item, this) ||
                super.onOptionsItemSelected(item);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("contentPosition", contentPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase manager sees each result first; only results it does not handle reach the
        // superclass.
        if (!purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Events:

    public void onEventMainThread(PcEvent event) {
        // Any computer event re-renders position 0, which showContent swaps for position 1 when
        // Wi-Fi is down.
        showContent(0, false);
    }

    public void onEventMainThread(ScanEvent event) {
        // A finished scan moves to connection options and warns only when nothing was found and
        // position 0 is still shown; every other scan event re-renders position 0.
        if (event.equals(ScanEvent.FINISHED)) {
            if (PcRepository.getInstance().getActiveComputers().size() == 0 && contentPosition == 0) {
                showContent(1, false);
                showPcNotFound();
            }
        } else {
            showContent(0, false);
        }
    }

    /** this method gets informed whether the purchase was done or not */
    public void onEventMainThread(PurchaseResult result) {
        // Only the two setup failures and PURCHASE_NOT_HAPPENED keep this true; every other result
        // clears it, including the default branch.
        boolean showReviewPrompt = true;
        switch (result) {
            case COULD_NOT_SETUP:
            case COULD_NOT_QUERY_INVENTORY:
                // Billing could not be used, so the purchase entry is dropped and ads stay
                // visible.
                removeDrawerItem();
                adController.setAdVisible(true);
                break;
            // An earlier purchase was found: ads hide and the entry is dropped without a banner.
            case PURCHASE_SUCCESS_PAST:
                removeDrawerItem();
                adController.setAdVisible(false);
                showReviewPrompt = false;
                break;
            case PURCHASE_SUCCESS:
                // ads were removed
                showAdsRemoved();
                removeDrawerItem();
                adController.setAdVisible(false);
                showReviewPrompt = false;
                break;
            case PURCHASE_NOT_HAPPENED:
                adController.setAdVisible(true);
                break;
            case PURCHASE_PAYMENT_ERROR:
                showPaymentError();
                showReviewPrompt = false;
                break;
            default:
                showReviewPrompt = false;
                break;
        }
        if (showReviewPrompt) {
            // The prompt is offered only if FoundPcFragment is the fragment currently in the
            // container.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof FoundPcFragment) {
                ((FoundPcFragment) fragment).maybeShowReviewPrompt();
            }
        }
    }

    /**
     * On a fresh start, disconnects all computers in the repository when Wi-Fi is connected, then
     * shows position 0. In the other order the second disconnect could drop a computer that the
     * scan started by position 0 had already found.
     */
    private void showStartScreen() {
        if (NetworkUtils.isWifiConnected()) {
            PcRepository.getInstance().disconnectAll();
        }
        showContent(0, false);
    }

    private void removeDrawerItem() {
        // Runs only while all five labels exist, so repeated purchase results drop at most one
        // entry. The copy keeps indices 0 to 3, removing position 4, the purchase flow.
        if (navigationLabels.length == 5) {
            String[] oldNavigationLabels = navigationLabels;
            navigationLabels = new String[oldNavigationLabels.length - 1];
            System.arraycopy(oldNavigationLabels, 0, navigationLabels, 0, navigationLabels.length);

            // The list gets a fresh adapter, and the current position is checked again on it.
            drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, navigationLabels));
            drawerList.setItemChecked(contentPosition, true);
        }
    }

    /**
     * Warning banner raised when a finished scan found no computer.
     */
    private void showPcNotFound() {
        new BannerBuilder(this)
                .setBackgroundColor(0xffff4444)
                .setDuration(5000)
                .setClickable(true)
                .setIconRes(R.drawable.ic_warning)
                .setTitle(R.string.pc_not_found)
                .show();
    }

    private void showAdsRemoved() {
        new BannerBuilder(this)
                .setBackgroundColor(0xff99cc00)
                .setDuration(5000)
                .setClickable(true)
                .setIconRes(R.drawable.ic_accept_white)
                .setText(R.string.successfully_removed_ads)
                .show();
    }

    private void showPaymentError() {
        new BannerBuilder(this)
                .setBackgroundColor(0xffff4444)
                .setDuration(5000)
                .setClickable(true)
                .setIconRes(R.drawable.ic_warning)
                .setText(R.string.payment_error)
                .show();
    }

    /**
     * Shows the content for a drawer position and syncs drawer, title and checked row. With
     * restart true, a position that is already shown is skipped; with false it is always
     * re-rendered. The loop lets position 0 without Wi-Fi retry as position 1: showContent(0,
     * false) offline becomes position 1, stops the scan, shows ConnectionOptionsFragment, sets the
     * title to navigationLabels[1] and stores contentPosition 1.
     */
    void showContent(int position, boolean restart) {
        while (true) {

            // Example: showContent(2, true) while contentPosition is 2 goes straight to the final
            // break and changes nothing.
            if (position != contentPosition || !restart) {
                boolean setTitle = true;
                boolean setChecked;
                boolean closeDrawer = true;
                Fragment oldFragment = getFragmentManager().findFragmentById(R.id.container);

                // Leaving position 0 stops any running network scan.
                if (position != 0) {
                    NetworkScanner.getInstance().stopScan();
                }

                // Clearing restart guarantees the retried pass gets past the check above.
                if (!NetworkUtils.isWifiConnected() && position == 0) {
                    restart = false;
                    position = 1;
                    continue;
                }

                switch (position) {
                    case 0:
                        // With active computers an existing FoundPcFragment is refreshed in place;
                        // otherwise a new one replaces the container.
                        if (PcRepository.getInstance().getActiveComputers().size() > 0) {
                            setChecked = true;

                            if (!(oldFragment instanceof FoundPcFragment)) {
                                replaceFragment(R.id.container, new FoundPcFragment(), null, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                            } else {
                                FoundPcFragment fragment = (FoundPcFragment) oldFragment;
                                fragment.refresh();
                                break;
                            }
                        } else {
                            // No active computers: show LoadFragment, and disconnect everything
                            // only when no scan is running, so computers a running scan is finding
                            // are kept.
                            if (!(oldFragment instanceof LoadFragment)) {
                                replaceFragment(R.id.container, new LoadFragment(), null, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            }
                            setChecked = true;

                            if (!NetworkScanner.getInstance().isScanning()) {
                                PcRepository.getInstance().disconnectAll();
                            }
                            break;
                        }
                        break;
                    case 1:
                        setChecked = true;

                        if (!(oldFragment instanceof ConnectionOptionsFragment)) {
                            replaceFragment(R.id.container, new ConnectionOptionsFragment(), null, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        }
                        break;
                    case 2:
                        setChecked = true;
                        if (!(oldFragment instanceof StartPcFragment)) {
                            replaceFragment(R.id.container, new StartPcFragment(), StartPcFragment.class.getName(), FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        }
                        break;
                    // Positions 3 and 4 open something outside the content area, so the drawer
                    // stays open, the title is kept and the previous row is checked again.
                    case 3:
                        setChecked = false;
                        closeDrawer = false;
                        setTitle = false;
                        try {
                            // Falls back to the web store page when no app handles the market
                            // scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.mivivan.shutdown.android")));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=de.mivivan.shutdown.android")));
                        }
                        break;
                    case 4:
                        setChecked = false;
                        closeDrawer = false;
                        setTitle = false;
                        purchaseManager.launchPurchaseFlow();
                        break;
                    // Any other position is still checked and used as a title index, so it must
                    // lie within navigationLabels.
                    default:
                        setChecked = true;
                        break;
                }

                if (closeDrawer) {
                    drawerLayout.closeDrawer(drawerList);
                }

                if (setTitle) {
                    getActionBar().setTitle(navigationLabels[position]);
                }

                if (setChecked) {
                    drawerList.setItemChecked(position, true);
                    contentPosition = position;
                } else {
                    // Restores the checked row to the content still on screen after positions 3
                    // and 4.
                    drawerList.setItemChecked(contentPosition, true);
                }
                break;
            } else {
                break;
            }
        }
    }

}
