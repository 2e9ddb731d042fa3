/*
 * Robolectric test of the about dialog. Starting on the home screen with Wi-Fi off, it opens the
 * dialog from the menu and checks the version line. It then reopens the dialog for each of its
 * three buttons and checks the activity each one starts. It ends by checking the library names on
 * the licence screen.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void wifiOff() {
        AppTestSupport.setWifi(false);
    }

    @Test
    public void aboutShowsVersionAndOpensFeedbackPrivacyAndLicences() {
        MainActivity home = AppTestSupport.startHome();
        // Set on the package info before the dialog is opened, so the dialog shows this version.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "4.5.6";

        AlertDialog dialog = openAbout(home);
        // texts ends each text with a newline, so this matches a text that ends in the version
        // line.
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("Version 4.5.6\n"));

        assertEquals("http://www.vendor.example/contact/", press(home, dialog, DialogInterface.BUTTON_POSITIVE).getDataString());
        assertEquals("http://www.vendor.example/privacy/shutdown",
                press(home, openAbout(home), DialogInterface.BUTTON_NEGATIVE).getDataString());
        Intent licences = press(home, openAbout(home), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(LicenseActivity.class.getName(), licences.getComponent().getClassName());

        LicenseActivity licenseActivity = Robolectric.buildActivity(LicenseActivity.class, licences).setup().get();
        String screen = AppTestSupport.texts(licenseActivity.getWindow().getDecorView());
        for (String library : new String[] {"EventBus", "OkHttp", "NanoHTTPD", "ZXing", "Gson", "Crouton", "Support"}) {
            assertTrue(library, screen.contains(library));
        }
    }

    private static AlertDialog openAbout(MainActivity home) {
        shadowOf(home).clickMenuItem(R.id.action_about);
        // Idles so the dialog fragment's transaction runs before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        // The tag "about" is the one MenuHandler uses when showing AboutDialog.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) home.getFragmentManager().findFragmentByTag("about")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Intent press(MainActivity home, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the intent the press started off the queue, so each press is checked on its own.
        return shadowOf(home).getNextStartedActivity();
    }
}
