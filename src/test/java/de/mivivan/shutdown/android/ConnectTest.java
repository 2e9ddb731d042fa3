package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.mivivan.shutdown.android.connection.NetworkScanner;
import de.mivivan.shutdown.android.connection.ScanEvent;
import de.mivivan.shutdown.android.fragment.ConnectionOptionsFragment;
import de.mivivan.shutdown.android.model.PcRepository;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import net.mivivan.android.base.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pcstandin.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private final PcStandIn pc = new PcStandIn("Office PC", "aa:bb:cc:dd:ee:01", "3.0.1", "127.0.0.1", "127.0.0.2");
    private ActivityController<MainActivity> home;
    private MainActivity activity;
    /**
     * Non-null only after startOnConnectionOptions, which is why close stops pc only in that case.
     */
    private ServerSocket silent;

    @After
    public void close() throws Exception {
        if (silent != null) {
            silent.close();
            pc.stop();
        }
        // Waited for before destroying the activity, so no scan is still running when the activity
        // goes.
        AppTestSupport.waitFor("the scan to end", () -> !NetworkScanner.getInstance().isScanning());
        home.pause().stop().destroy();
        Crouton.cancelAllCroutons();
        // The active-computer list lives in the PcRepository singleton, so it is emptied for the
        // next test.
        PcRepository.getInstance().getActiveComputers().clear();
    }

    private void start(boolean wifi) {
        AppTestSupport.setWifi(wifi);
        App.getPreferences().putBoolean("showWelcome", false);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        activity = home.get();
    }

    /**
     * The first scan finds nothing and shows the connection options; the user waits for the banner to go. Then the
     * stand-in starts, and 127.0.0.3 accepts but never answers: it would hold any scan of the neighbours.
     */
    private void startOnConnectionOptions() throws Exception {
        start(true);
        AppTestSupport.waitFor("the connection options",
                () -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof ConnectionOptionsFragment);
        // Moves the main looper's clock on by ten seconds, so the banner from the empty scan times
        // out before the test taps anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        pc.start();
        silent = new ServerSocket(15632, 50, InetAddress.getByName("127.0.0.3"));
        // Drops the first scan's sticky ScanEvent, so a later null check reflects only what the
        // test itself triggered.
        EventBus.getDefault().removeStickyEvent(ScanEvent.class);
    }

    private String screen() {
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    private void click(int card) {
        activity.findViewById(card).performClick();
        // A condition that is true at once just idles the main looper once after the click.
        AppTestSupport.waitFor("the click", () -> true);
    }

    private void assertListsOnlyThatHost() {
        AppTestSupport.waitFor("the found list", () -> screen().contains("Office PC"));
        AppTestSupport.waitFor("the scan to end", () -> !NetworkScanner.getInstance().isScanning());
    }

    /**
     * Fills the four octet fields in order and presses OK. The returned dialog stays usable for
     * isShowing and error checks.
     */
    private AlertDialog submitIp(String... octets) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int[] fields = {R.id.ip_manual_editText_ipv4_1, R.id.ip_manual_editText_ipv4_2, R.id.ip_manual_editText_ipv4_3,
                R.id.ip_manual_editText_ipv4_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(octets[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("the check", () -> true);
        return dialog;
    }

    private CharSequence error(AlertDialog dialog, int field) {
        return ((EditText) dialog.findViewById(field)).getError();
    }

    @Test
    public void connectByIpScansThatHost() throws Exception {
        startOnConnectionOptions();
        click(R.id.card_connection_ip_container);
        // A valid address closes the dialog and starts a scan of that host alone.
        assertFalse(submitIp("127", "0", "0", "1").isShowing());
        assertListsOnlyThatHost();
    }

    @Test
    public void ipErrorsKeepTheDialogOpen() throws Exception {
        startOnConnectionOptions();
        click(R.id.card_connection_ip_container);
        AlertDialog dialog = submitIp("127", "0", "", "1");
        assertTrue(dialog.isShowing());
        // An empty third octet is reported on that field, and the dialog stays open.
        assertEquals("Can't be empty", error(dialog, R.id.ip_manual_editText_ipv4_3).toString());

        submitIp("127", "0", "0", "256");
        assertTrue(dialog.isShowing());
        // On the next submit the third field is filled, so its error is cleared, and 256 is
        // flagged on the fourth field.
        assertNull(error(dialog, R.id.ip_manual_editText_ipv4_3));
        assertEquals("Must be between 0 and 255", error(dialog, R.id.ip_manual_editText_ipv4_4).toString());
        // No sticky ScanEvent: neither invalid submit started a scan.
        assertNull(EventBus.getDefault().getStickyEvent(ScanEvent.class));
    }

    @Test
    public void qrCodeWithoutScannerShowsBanner() throws Exception {
        startOnConnectionOptions();
        click(R.id.card_connection_qr_container);
        // With no app for the scan intent, nothing is started and a banner explains why.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(screen().contains("No QR code scanner is installed"));
    }

    /** Installs a scanner, taps the QR card and answers the scan with the contents. */
    private void scanQrCode(String contents) {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "scanner";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        // Registers an activity for the scan action, so the app finds a scanner installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scan, scanner);

        click(R.id.card_connection_qr_container);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(scan.getAction(), started.getAction());
        // Delivers the scan result as a successful reply to the intent the app started.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        AppTestSupport.waitFor("the result", () -> true);
    }

    @Test
    public void qrCodeListScansThatHost() throws Exception {
        startOnConnectionOptions();
        scanQrCode("[\"127.0.0.1\"]");
        assertListsOnlyThatHost();
    }

    @Test
    public void qrCodeListInTextScansThatHost() throws Exception {
        startOnConnectionOptions();
        scanQrCode("Shutdown: [\"127.0.0.1\"] end");
        assertListsOnlyThatHost();
    }

    @Test
    public void qrCodeWithoutListShowsWrongInformation() throws Exception {
        startOnConnectionOptions();
        // Without a bracketed list, the contents are rejected and no scan starts.
        scanQrCode("Shutdown 127.0.0.1");
        assertTrue(screen().contains("The QR code holds the wrong information"));
        assertNull(EventBus.getDefault().getStickyEvent(ScanEvent.class));
    }

    @Test
    public void offlineAndInstructionCardsOpenTheirPages() {
        // With Wi-Fi off, PcStandIn is never started and silent stays null, so close skips
        // stopping it.
        start(false);
        click(R.id.card_connection_offline_container);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.card_connection_instruction_container);
        Intent instructions = shadowOf(activity).getNextStartedActivity();
        // Action and scheme are joined so one assertion checks both: a view intent for an http
        // address.
        assertEquals(Intent.ACTION_VIEW + " http", instructions.getAction() + " " + instructions.getData().getScheme());

        click(R.id.card_connection_ip_container);
        // Without Wi-Fi, the IP card shows a banner instead of opening the IP dialog.
        assertTrue(screen().contains("You are not connected to a Wi-Fi network"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
