/*
 * Builds the screen with more options for starting the PC. It has a card whose clicks go to
 * HideComputerApplicationClickListener and a switch bound to the stored "helloFeatureEnabled"
 * flag.
 */
package de.mivivan.shutdown.android;

import android.os.Bundle;
import android.widget.CompoundButton;

import net.mivivan.android.base.App;
import net.mivivan.android.base.BaseActivity;

/**
 * Activity which shows more options for starting the PC.
 */
public class StartPcMoreOptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_pc_more_options);

        findViewById(R.id.card_hide_computer_application).setOnClickListener(new HideComputerApplicationClickListener(this));

        CompoundButton compound = (CompoundButton) findViewById(R.id.switch_hello_feature);

        // The switch is set from the stored value, which defaults to false, before the listener is
        // attached, so restoring it does not itself trigger a preference write.
        boolean enabled = App.getPreferences().getBoolean("helloFeatureEnabled", false);
        compound.setChecked(enabled);

        compound.setOnCheckedChangeListener(new HelloFeatureCheckListener(this));
    }

}
