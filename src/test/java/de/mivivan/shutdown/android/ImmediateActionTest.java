/*
 * Checks the warning in front of the immediate hibernate action on the timer screen, using the
 * fixture's home screen, timer screen and computer. A tap on hibernate either brings up a dialog
 * fragment tagged dialog or, once the warning is off, sends the command at once. The tests confirm
 * the command reaches the computer only after yes or don't-show-again, and that after the result
 * code goes back to home the next timer screen asks no more.
 */
package de.mivivan.shutdown.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Arrays;

import net.mivivan.android.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImmediateActionTest extends TimerScreenFixture {

    /** Taps hibernate on the timer screen; returns the warning, or null when none came up. */
    private static AlertDialog tapHibernate(ShutdownActivity activity) {
        activity.findViewById(R.id.textView_hibernate_immediately).performClick();
        // Idling the main looper lets the click's posted work and the fragment commit finish, so
        // the lookup below sees the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        // getDialog gives the AlertDialog the fragment shows, whose buttons the tests press.
        return warning == null ? null : (AlertDialog) warning.getDialog();
    }

    private static void click(AlertDialog warning, int button) {
        warning.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yesHibernatesAndLocksScreen() {
        ShutdownActivity activity = openTimer(home());
        click(tapHibernate(activity), DialogInterface.BUTTON_POSITIVE);

        AppTestSupport.waitFor("the hibernate banner", () -> shows(activity, "The computer was hibernated"));
        assertEquals(Arrays.asList("hibernate"), pc.actions());
        // Result code 1 is what the activity sets after the action; the second test hands it back
        // to home.
        assertEquals(1, shadowOf(activity).getResultCode());
        // Once hibernated, the hibernate text and the clock lose their click listeners, so no
        // second command starts from this screen.
        assertFalse(activity.findViewById(R.id.textView_hibernate_immediately).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.clockView).hasOnClickListeners());
    }

    @Test
    public void noSendsNothingAndDontShowAgainTurnsWarningOff() {
        MainActivity home = home();
        ShutdownActivity activity = openTimer(home);
        // The negative button only closes the warning; the same tap brings it up again for the
        // neutral button.
        click(tapHibernate(activity), DialogInterface.BUTTON_NEGATIVE);
        click(tapHibernate(activity), DialogInterface.BUTTON_NEUTRAL);
        AppTestSupport.waitFor("the hibernate banner", () -> shows(activity, "The computer was hibernated"));
        // The warning's commands go one after the other: had "no" sent one, it would be here too.
        assertEquals(Arrays.asList("hibernate"), pc.actions());
        assertFalse(App.getPreferences().getBoolean("showImmediatelyWarning", true));

        activity.onBackPressed();
        // Robolectric delivers no result by itself, so the timer's result is passed to home by
        // hand, as Android would on closing it.
        shadowOf(home).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), null);
        ShutdownActivity next = openTimer(home);
        // With the warning turned off no dialog comes up, and the tap sends hibernate straight
        // away.
        assertNull(tapHibernate(next));
        AppTestSupport.waitFor("the second hibernate", () -> pc.actions().size() == 2);
    }
}
