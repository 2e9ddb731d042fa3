/*
 * Writes the hello-feature switch state to the app preferences under "helloFeatureEnabled" on
 * every toggle, and StartPcMoreOptionsActivity reads the same key to restore the switch.
 */
package de.mivivan.shutdown.android;

import android.widget.CompoundButton;

import net.mivivan.android.base.App;

final class HelloFeatureCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final StartPcMoreOptionsActivity activity;
    HelloFeatureCheckListener(StartPcMoreOptionsActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton compound, boolean isChecked) {
        App.getPreferences().putBoolean("helloFeatureEnabled", isChecked);
    }
}
