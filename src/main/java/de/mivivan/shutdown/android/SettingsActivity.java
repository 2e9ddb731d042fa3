/*
 * Preference screen built from the general_settings XML. It shows the stored default shutdown mode
 * as that preference's readable summary and attaches listeners for changing the mode and for
 * re-enabling all warnings. getShutdownModeSummary turns a stored mode string into the matching
 * localized label.
 */
package de.mivivan.shutdown.android;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import de.mivivan.shutdown.android.model.ShutdownMode;

import net.mivivan.android.base.App;

/**
 * The general settings: default mode, whether to apply it, and re-enabling the warnings.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls, which only find preferences loaded from this
        // XML.
        addPreferencesFromResource(R.xml.general_settings);

        Preference defaultMode = findPreference("default_shutdown_mode");
        defaultMode.setSummary(getShutdownModeSummary(App.getPreferences().getString("default_shutdown_mode")));
        defaultMode.setOnPreferenceChangeListener(new DefaultModeChangeListener(this));

        findPreference("enable_all_warnings").setOnPreferenceClickListener(new EnableWarningsClickListener(this));
    }

    /**
     * The name of a mode as stored in the preferences ("shutdown", "reboot" or "hibernate").
     */
    static String getShutdownModeSummary(String mode) {
        // valueOf needs the uppercased enum name, so "reboot" becomes REBOOT and yields the reboot
        // label. A string naming no ShutdownMode constant throws IllegalArgumentException. Any
        // mode other than REBOOT or HIBERNATE, SHUTDOWN included, falls to the shutdown label.
        switch (ShutdownMode.valueOf(mode.toUpperCase())) {
            case REBOOT:
                return App.getInstance().getString(R.string.reboot);
            case HIBERNATE:
                return App.getInstance().getString(R.string.hibernate);
            default:
                return App.getInstance().getString(R.string.shutdown);
        }
    }

}
