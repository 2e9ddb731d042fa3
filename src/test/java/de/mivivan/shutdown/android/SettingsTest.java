/*
 * Follows the settings screen from home's menu: it opens SettingsActivity, changes the default
 * shutdown mode through its list dialog, and turns the warnings back on. Each step taps a
 * preference row by position, then reads the screen texts or the stored preferences, idling the
 * main looper so dialogs and summaries are updated before the checks.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import net.mivivan.android.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void wifiOff() {
        AppTestSupport.setWifi(false);
    }

    @Test
    public void menuOpensSettingsWhereHibernateBecomesDefaultAndWarningsComeBack() {
        MainActivity home = AppTestSupport.startHome();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the recorded intent, as Android would start it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Rows read as title then summary, so the default mode starts as Shut down.
        assertTrue(screen(settings).contains("Default mode\nShut down\n"));

        // Tap the default mode, then "Hibernate" in its list dialog.
        tap(settings, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 of the list dialog is Hibernate, stored as the value hibernate.
        shadowOf(dialog).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("hibernate", App.getPreferences().getString("default_shutdown_mode"));
        assertTrue(screen(settings).contains("Default mode\nHibernate\n"));

        // The stored mode is what a new settings screen shows.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(screen(again).contains("Default mode\nHibernate\n"));

        // Warnings turned off with "don't show again" come back on.
        App.getPreferences().putBoolean("showWolWarning", false);
        App.getPreferences().putBoolean("showImmediatelyWarning", false);
        // Position 2 is the row that turns both warnings back on.
        tap(again, 2);
        // The default false means this passes only if true was actually written.
        assertTrue(App.getPreferences().getBoolean("showWolWarning", false));
        assertTrue(App.getPreferences().getBoolean("showImmediatelyWarning", false));
    }

    @SuppressWarnings("deprecation")
    private static void tap(SettingsActivity settings, int position) {
        ListView list = settings.getListView();
        // The row view comes from the adapter rather than the list's children, so the click does
        // not depend on rows already laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static String screen(SettingsActivity settings) {
        // Idling first lets posted updates, such as a changed summary, reach the views before they
        // are read.
        ShadowLooper.idleMainLooper();
        return AppTestSupport.texts(settings.getWindow().getDecorView());
    }
}
