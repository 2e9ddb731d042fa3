/*
 * Extends the base App so that at startup it disables the base logger, stores the launch counter
 * incremented by one, and initializes the mobile ads SDK; preferences take their defaults from the
 * general settings XML.
 */
package de.mivivan.shutdown.android;

import com.google.android.gms.ads.MobileAds;

import net.mivivan.android.base.App;
import net.mivivan.android.base.init.Logger;
import net.mivivan.android.base.init.Preferences;

public class AppExtension extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.disable();

        int count = getPreferences().getInt("appStarted");
        getPreferences().putInt("appStarted", ++count);

        MobileAds.initialize(this, "=");
    }

    @Override
    protected final Preferences createPreferences() {
        // default settings of shared preferences
        return new Preferences(this, R.xml.general_settings);
    }

}
