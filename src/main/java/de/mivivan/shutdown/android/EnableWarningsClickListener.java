/*
 * Turns both stored warning flags, showWolWarning and showImmediatelyWarning, back on when the
 * "enable_all_warnings" preference is clicked in the settings screen.
 */
package de.mivivan.shutdown.android;

import android.preference.Preference;

import net.mivivan.android.base.App;

final class EnableWarningsClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity activity;
    EnableWarningsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        boolean result = false;

        // Any other key returns false, so the click is not reported as handled and neither flag is
        // touched.
        if ("enable_all_warnings".equals(preference.getKey())) {
            App.getPreferences().putBoolean("showWolWarning", true);
            App.getPreferences().putBoolean("showImmediatelyWarning", true);
            result = true;
        }

        return result;
    }
}
