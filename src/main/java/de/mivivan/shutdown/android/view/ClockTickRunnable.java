/*
 * Tick loop that counts a running clock down by the wall-clock time elapsed between runs.
 */
package de.mivivan.shutdown.android.view;

final class ClockTickRunnable implements Runnable {

    final ClockView clock;

    ClockTickRunnable(final ClockView clockView) {
        clock = clockView;
    }

    @Override
    public final void run() {

        // Once running is false, the loop ends because it no longer reposts itself.
        if (clock.running) {
            long currentMillis = System.currentTimeMillis();
            long difference = currentMillis - clock.lastTickMillis;
            clock.lastTickMillis = currentMillis;
            // Passing not animated sets the hands at once, and a result below 0 is clamped to 0,
            // which stops the clock.
            clock.setTime(clock.time.getMillis() - difference, false);
            clock.post(this);
        }
    }
}
