/*
 * Keeps the summary of the default shutdown mode preference in SettingsActivity in step with each
 * newly chosen value, using SettingsActivity.getShutdownModeSummary to build the text.
 */
package de.mivivan.shutdown.android;

import android.preference.Preference;

final class DefaultModeChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsActivity activity;
    DefaultModeChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;

        // Only the "default_shutdown_mode" key is handled, and returning false for any other key
        // tells the preference framework to reject that change.
        if ("default_shutdown_mode".equals(preference.getKey())) {
            preference.setSummary(SettingsActivity.getShutdownModeSummary(newValue.toString()));
            result = true;
        }

        return result;
    }
}
