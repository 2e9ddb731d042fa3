/*
 * Displays LicenseFragment on top of the base activity.
 */
package de.mivivan.shutdown.android;

import android.os.Bundle;

import de.mivivan.shutdown.android.fragment.LicenseFragment;

import net.mivivan.android.base.BaseActivity;

public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds the fragment only when the content container does not already hold a
        // LicenseFragment, such as one restored after recreation, so no second copy is stacked.
        if (!(getFragmentManager().findFragmentById(android.R.id.content) instanceof LicenseFragment)) {
            showFragment(new LicenseFragment());
        }
    }

}
