/*
 * One-shot listener that starts the clock's tick loop once a hand animation finishes.
 */
package de.mivivan.shutdown.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ClockAnimatorListener extends AnimatorListenerAdapter {

    final ClockView clock;

    ClockAnimatorListener(final ClockView clockView) {
        clock = clockView;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // Removes itself so later animations of the shared set do not restart ticking.
        clock.animatorSet.removeListener(this);
        // Resets the baseline so time spent animating is not subtracted.
        clock.lastTickMillis = System.currentTimeMillis();
        clock.post(clock.tickRunnable);
    }
}
