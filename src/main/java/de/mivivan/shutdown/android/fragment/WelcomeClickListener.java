/*
 * Click handler for the welcome screen. Only the step-two card reacts; it opens MainActivity and
 * finishes the welcome activity.
 */
package de.mivivan.shutdown.android.fragment;

import android.content.Intent;
import android.view.View;

import de.mivivan.shutdown.android.MainActivity;
import de.mivivan.shutdown.android.R;

final class WelcomeClickListener implements View.OnClickListener {

    final WelcomeFragment fragment;

    WelcomeClickListener(final WelcomeFragment welcomeFragment) {
        fragment = welcomeFragment;
    }

    @Override
    public final void onClick(final View view) {

        switch (view.getId()) {

            case R.id.card_welcome_step_two_container:

                // MainActivity is started first; then the host activity is finished, so Back does
                // not return to the welcome screen.
                fragment.startActivity(new Intent(fragment.getActivity(), MainActivity.class));
                fragment.getActivity().finish();
                break;

            default:

                // Clicks on any other view are ignored.
                break;
        }
    }
}
