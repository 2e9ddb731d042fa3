/*
 * Checks the list of saved computers behind drawer position 2 with Wi-Fi off: adding one through
 * the insert dialog, its validation errors, deleting from a tile's popup menu, and the WOL warning
 * shown once a computer is saved. The repository is one shared instance backed by the app
 * preferences, so every test first empties it. The helpers act through the UI and then idle the
 * main looper, so dialogs and fragments are in place before each check.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import de.mivivan.shutdown.android.fragment.WolWarningDialog;
import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.PcRepository;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.mivivan.android.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SavedPcTest {

    /**
     * Dialog fields in the order fillAndCheck takes its values: name, the four IPv4 parts, then
     * the MAC address.
     */
    private static final int[] FIELDS = {R.id.computer_name_editText, R.id.ip_manual_editText_ipv4_1,
            R.id.ip_manual_editText_ipv4_2, R.id.ip_manual_editText_ipv4_3, R.id.ip_manual_editText_ipv4_4,
            R.id.mac_address_editText};

    /**
     * The same instance serves every test, so saved computers from one test would show in the next
     * without the cleanup below.
     */
    private final PcRepository repository = PcRepository.getInstance();
    private MainActivity activity;

    @Before
    public void startWithoutSavedComputers() {
        AppTestSupport.setWifi(false);
        // Iterates over a copy, so removing from the repository cannot disturb the loop even if
        // getSavedComputers returns its live list.
        for (Computer computer : new ArrayList<>(repository.getSavedComputers())) {
            repository.removeSavedComputer(computer);
        }
    }

    @Test
    public void addedComputerIsListedKeptAndWarnedAbout() throws Exception {
        openStartPc();
        // start_pc_empty is the text of the layout shown while nothing is saved.
        assertTrue(screen().contains(activity.getString(R.string.start_pc_empty)));
        assertFalse(warningShown());

        AlertDialog dialog = openAddDialog();
        fillAndCheck(dialog, "Office", "127", "0", "0", "1", "aa:bb:cc:dd:ee:01");
        // A valid entry closes the dialog; the row shows the name and the four parts joined as
        // 127.0.0.1.
        assertFalse(dialog.isShowing());
        assertTrue(screen().contains("Office\n127.0.0.1\n"));
        // A restart reads the saved computers back from the preferences.
        Constructor<PcRepository> restarted = PcRepository.class.getDeclaredConstructor();
        restarted.setAccessible(true);
        assertEquals(repository.getSavedComputers(), restarted.newInstance().getSavedComputers());
        // An entry stored without its name is dropped at the next start, from the list and from the preferences.
        Set<String> stored = new HashSet<>(App.getPreferences().getStringSet("Computer", null));
        // An entry holding only the mIp and mMac keys.
        stored.add("{\"mIp\":\"127.0.0.3\",\"mMac\":\"aa:bb:cc:dd:ee:03\"}");
        App.getPreferences().putStringSet("Computer", stored);
        assertEquals(repository.getSavedComputers(), restarted.newInstance().getSavedComputers());
        // Only the one valid entry is left stored once the fresh instance has read the set.
        assertEquals(1, App.getPreferences().getStringSet("Computer", null).size());

        // With a computer saved the WOL warning shows; "yes" keeps it, "don't show again" ends it.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL}) {
            assertTrue(warningShown());
            DialogFragment warning = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
            ((AlertDialog) warning.getDialog()).getButton(button).performClick();
            // Leaving for position 1 and back to 2 reopens the screen, which decides again whether
            // to warn: after yes it does, after don't-show-again it does not.
            clickDrawer(1);
            clickDrawer(2);
        }
        assertFalse(warningShown());
    }

    @Test
    public void wrongEntriesShowTheirErrorAndSaveNothing() {
        openStartPc();
        AlertDialog dialog = openAddDialog();
        fillAndCheck(dialog, "", "127", "0", "0", "1", "aa:bb:cc:dd:ee:01");
        // An empty name gets cant_be_empty on the name field.
        assertError(dialog, R.id.computer_name_editText, R.string.cant_be_empty);
        fillAndCheck(dialog, "Office", "127", "0", "256", "1", "aa:bb:cc:dd:ee:01");
        // 256 lies outside the 0 to 255 an IPv4 part can hold, so the third part gets
        // wrong_ip_value.
        assertError(dialog, R.id.ip_manual_editText_ipv4_3, R.string.wrong_ip_value);
        // MACs grouped by dots, in fours or in twos, are both refused with wrong_format.
        for (String mac : new String[] {"aabb.ccdd.ee01", "aa.bb.cc.dd.ee.01"}) {
            fillAndCheck(dialog, "Office", "127", "0", "0", "1", mac);
            assertError(dialog, R.id.mac_address_editText, R.string.wrong_format);
        }
        // After every refused save the dialog stays open and nothing reaches the repository.
        assertTrue(dialog.isShowing());
        assertTrue(repository.getSavedComputers().isEmpty());
    }

    @Test
    public void deleteFromThePopupRemovesTheRowAndTheLastLeavesTheEmptyLayout() {
        repository.addSavedComputer(new Computer("127.0.0.1", "Office", "aa:bb:cc:dd:ee:01"));
        repository.addSavedComputer(new Computer("127.0.0.3", "Lab", "aa:bb:cc:dd:ee:03"));
        openStartPc();

        // Rows follow the order of adding, so the first delete removes Office and leaves Lab
        // first.
        deleteFirstRow();
        assertEquals(1, repository.getSavedComputers().size());
        assertTrue(screen().startsWith("Lab\n127.0.0.3\n"));
        deleteFirstRow();
        assertTrue(repository.getSavedComputers().isEmpty());
        assertTrue(screen().startsWith(activity.getString(R.string.start_pc_empty)));
    }

    private void openStartPc() {
        activity = AppTestSupport.startHome();
        clickDrawer(2);
    }

    private void clickDrawer(int position) {
        ((ListView) activity.findViewById(R.id.drawer_layout_list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String screen() {
        // Reads only the container, so drawer and action bar texts stay out of the comparisons.
        return AppTestSupport.texts(activity.findViewById(R.id.container));
    }

    private boolean warningShown() {
        return activity.getFragmentManager().findFragmentByTag("dialog") instanceof WolWarningDialog;
    }

    private AlertDialog openAddDialog() {
        shadowOf(activity).clickMenuItem(R.id.action_insert_saved_pc);
        shadowOf(Looper.getMainLooper()).idle();
        // A missing insertDialog fragment makes this chain throw, failing the test at the menu
        // click.
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("insertDialog")).getDialog();
    }

    private static void fillAndCheck(AlertDialog dialog, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) dialog.findViewById(FIELDS[i])).setText(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertError(AlertDialog dialog, int field, int error) {
        // String.valueOf turns a missing error into the text null, so a field without error fails
        // the comparison instead of throwing.
        assertEquals(activity.getString(error), String.valueOf(((EditText) dialog.findViewById(field)).getError()));
    }

    private void deleteFirstRow() {
        ((GridView) activity.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.imageView_tile_overflow).performClick();
        // The overflow click opens a PopupMenu; Robolectric keeps the latest one, and its item
        // listener is called with delete as a tap would.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
