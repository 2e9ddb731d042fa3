/*
 * Shows the welcome screen by placing a WelcomeFragment in the content container, unless one is
 * already found there.
 */
package de.mivivan.shutdown.android;

import android.os.Bundle;

import de.mivivan.shutdown.android.fragment.WelcomeFragment;

import net.mivivan.android.base.BaseActivity;

/**
 * Activity which shows the welcome screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation such as a rotation, the restored fragment is already present, and
        // this check keeps a second one from being added.
        if (!(getFragmentManager().findFragmentById(android.R.id.content) instanceof WelcomeFragment)) {
            showFragment(new WelcomeFragment());
        }
    }

}
