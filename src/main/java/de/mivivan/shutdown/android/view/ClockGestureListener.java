/*
 * Turns touch gestures on a ClockView into time changes. A drag pauses ticking, maps the finger's
 * angle to minutes and seconds within the current hour, and changes the hour when the finger
 * crosses 12.
 */
package de.mivivan.shutdown.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ClockGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ClockView clock;

    ClockGestureListener(final ClockView clockView) {
        clock = clockView;
    }

    @Override
    public final boolean onDown(final MotionEvent event) {
        // -1 marks no previous angle, so the first scroll of a drag cannot count as crossing 12.
        clock.lastAngle = -1f;
        // False here does not matter, because ClockView ignores the detector's result.
        return false;
    }

    @Override
    public final void onShowPress(final MotionEvent event) {
        // Pressed state makes the clock's state list show the selected background.
        clock.setPressed(true);
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent event) {

        // Uses the listener saved by ClockView.setOnClickListener, so a tap clicks only after the
        // double-tap timeout.
        if (clock.clickListener != null) {
            clock.clickListener.onClick(clock);
            return true;
        }

        return false;
    }

    @Override
    public final boolean onScroll(final MotionEvent event, final MotionEvent event2, final float distanceX, final float distanceY) {

        if (!clock.dragging) {
            // Only the first scroll of a drag saves the running state. running is set directly, so
            // no listeners hear of the pause.
            clock.wasRunning = clock.running;
            clock.running = false;
        }
        clock.dragging = true;

        float angle = (float) clock.angleOf(event2.getX(), event2.getY());
        long time = clock.time.getHours();

        // Moving from just after 12 to just before it goes back an hour; the reverse goes forward.
        if (angle > 300f && clock.lastAngle >= 0f && clock.lastAngle < 60f) {
            time--;
        } else if (angle < 60f && clock.lastAngle > 300f) {
            time++;
        }

        // Each degree is a minute, and the remainder gives seconds at 10 per degree. With hours 2
        // and angle 93.5: 7200000 + 15·60000 + 35·1000 = 8135000 ms. At hour 0, going back across
        // 12 gives a negative value, which setTime clamps to 0.
        time = time * 3600000 + (int) (angle / 6) * 60 * 1000 + (int) (angle % 6 * 10) * 1000;
        clock.setTime(time);

        clock.lastAngle = angle;
        return super.onScroll(event, event2, distanceX, distanceY);
    }
}
