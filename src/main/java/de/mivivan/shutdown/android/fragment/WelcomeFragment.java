/*
 * Shows the welcome screen and routes taps on the step-two card to WelcomeClickListener.
 */
package de.mivivan.shutdown.android.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivivan.shutdown.android.R;

import net.mivivan.android.base.App;

public class WelcomeFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The showWelcome preference is cleared on creation, before any view exists, so it is
        // stored as false even if the user leaves without doing anything.
        App.getPreferences().putBoolean("showWelcome", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WelcomeClickListener listener = new WelcomeClickListener(this);

        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        view.findViewById(R.id.card_welcome_step_two_container).setOnClickListener(listener);

        return view;
    }

}
