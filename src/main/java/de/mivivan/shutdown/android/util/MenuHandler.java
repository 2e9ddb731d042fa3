/*
 * Handles the about and settings menu items for any activity. About shows an AboutDialog under the
 * tag "about", settings starts SettingsActivity, and the return value tells the caller whether the
 * item was consumed.
 */
package de.mivivan.shutdown.android.util;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.SettingsActivity;
import de.mivivan.shutdown.android.fragment.AboutDialog;

/**
 * The menu items every screen shares: about and settings.
 */
public final class MenuHandler {

    public static boolean handleItem(MenuItem item, Activity activity) {
        switch (item.getItemId()) {
            case R.id.action_about:
                new AboutDialog().show(activity.getFragmentManager(), "about");
                return true;
            case R.id.action_settings:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return true;
            default:
                // Any other item returns false, so the activity can still handle it itself.
                return false;
        }
    }

}
