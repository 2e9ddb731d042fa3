/*
 * Draws a countdown clock by rotating minute and second hand bitmaps over a scaled background, and
 * lets the user set the time by dragging around the dial. The time lives in a TimeSpan. setTime
 * clamps it, tells ClockListeners, and either sets the hand angles at once or animates them with
 * an AnimatorSet. While running is true, ClockTickRunnable reposts itself on the UI thread and
 * subtracts elapsed time; if an animation is playing, ClockAnimatorListener starts that loop only
 * when it ends. Touches go through a GestureDetector to ClockGestureListener, which pauses ticking
 * during a drag; onTouchEvent restores it on release and posts a ClockTimeEvent.
 */
package de.mivivan.shutdown.android.view;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.asin;
import static java.lang.Math.hypot;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import de.mivivan.shutdown.android.R;
import de.mivivan.shutdown.android.model.TimeSpan;
import de.mivivan.shutdown.android.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ClockView extends ImageView {
    /**
     * Scaled bitmaps kept between size changes and reloaded only when too small.
     */
    private Drawable backgroundNormal;
    private Drawable backgroundSelected;
    private Drawable minHandDrawable;
    private Drawable secHandDrawable;

    /**
     * Content box and centre, taken from padding in onSizeChanged and used by drawing and angleOf.
     */
    private int contentWidth;
    private int contentHeight;
    private int paddingLeft;
    private int paddingTop;
    private int centerX;
    private int centerY;

    /**
     * Degrees, clockwise from 12, used as canvas rotations around the centre.
     */
    private float angleSec;
    private float angleMin;

    /**
     * Package-private so the gesture, tick and animator helpers can read and change them directly.
     */
    TimeSpan time;
    boolean running;
    /**
     * Wall-clock time of the last tick; the next tick subtracts the time since then.
     */
    long lastTickMillis;
    /**
     * Created on the first animated setTime and reused afterwards.
     */
    AnimatorSet animatorSet;
    Runnable tickRunnable = new ClockTickRunnable(this);
    /**
     * Kept so the gesture listener can fire clicks on a confirmed single tap.
     */
    View.OnClickListener clickListener;
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new ClockGestureListener(this));

    private List<ClockListener> listeners;

    public ClockView(final Context context) {
        super(context);
        initTime();
    }

    public ClockView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initTime();
    }

    public ClockView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTime();
    }

    private void initTime() {
        time = new TimeSpan(0L);
        listeners = new ArrayList<>();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick loop at its next run once the view leaves the window.
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The content box excludes padding; drawing and touch angles both use it.
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingTop() - getPaddingBottom();

        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();

        centerX = paddingLeft + contentWidth / 2;
        centerY = paddingTop + contentHeight / 2;

        // A shrinking view keeps its larger bitmaps; only a missing or too-small one is reloaded.
        if (backgroundNormal == null
                || backgroundNormal.getIntrinsicWidth() < contentWidth || backgroundNormal.getIntrinsicHeight() < contentHeight) {
            backgroundNormal = new BitmapDrawable(getResources(), BitmapUtils.loadScaledBitmap(getResources(), R.drawable.clock_background_normal, contentWidth, contentHeight));
            backgroundSelected = new BitmapDrawable(getResources(), BitmapUtils.loadScaledBitmap(getResources(), R.drawable.clock_background_selected, contentWidth, contentHeight));

            StateListDrawable drawable = new StateListDrawable();

            // Pressed or focused shows the selected background. WILD_CARD is added last because a
            // state list picks its first match.
            drawable.addState(new int[]{android.R.attr.state_pressed}, backgroundSelected);
            drawable.addState(new int[]{android.R.attr.state_focused}, backgroundSelected);
            drawable.addState(StateSet.WILD_CARD, backgroundNormal);

            setImageDrawable(drawable);
        }

        // Hands are 1/16 of the content width and half its height: 320 px gives 20 by 160.
        if (minHandDrawable == null
                || minHandDrawable.getIntrinsicWidth() < contentWidth / 16 || minHandDrawable.getIntrinsicHeight() < contentHeight / 2) {
            minHandDrawable = new BitmapDrawable(getResources(), BitmapUtils.loadScaledBitmap(getResources(), R.drawable.clock_min_hand, contentWidth / 16, contentHeight / 2));
        }

        if (secHandDrawable == null
                || secHandDrawable.getIntrinsicWidth() < contentWidth / 16 || secHandDrawable.getIntrinsicHeight() < contentHeight / 2) {
            secHandDrawable = new BitmapDrawable(getResources(), BitmapUtils.loadScaledBitmap(getResources(), R.drawable.clock_sec_hand, contentWidth / 16, contentHeight / 2));
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Square of the smaller spec size; the spec modes are ignored.
        int min = Math.min(width, height);

        // Take the minimum size of width and height
        setMeasuredDimension(min, min);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The superclass draws the state-list background set in onSizeChanged.
        super.onDraw(canvas);

        canvas.save();
        canvas.rotate(angleMin, centerX, centerY);
        // The hand spans from the top of the content to the centre, so it points to 12 before the
        // rotation.
        minHandDrawable.setBounds(
                (int) (centerX - contentWidth / 32f),
                paddingTop, (int) (centerX + contentWidth / 32f), centerY);
        minHandDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(angleSec, centerX, centerY);
        // The second hand reuses the minute hand's bounds and draws over it.
        secHandDrawable.setBounds(minHandDrawable.getBounds());
        secHandDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * ObjectAnimator drives this and setAngleSec through the "angleMin" and "angleSec" property
     * names; invalidate redraws each frame.
     */
    public void setAngleMin(final float angleMin) {
        this.angleMin = angleMin;
        invalidate();
    }

    public void setAngleSec(final float angleSec) {
        this.angleSec = angleSec;
        invalidate();
    }

    public final long getTimeMillis() {
        return time.getMillis();
    }

    public void setTime(final long timeMillis) {
        setTime(timeMillis, false);
    }

    public void setTime(final long timeMillis, final boolean animated) {
        setTime(timeMillis, animated, 0);
    }

    /**
     * Central setter that the other overloads and the helpers funnel into.
     */
    public void setTime(long timeMillis, final boolean animated, final long delta) {
        if (timeMillis < 0) {
            timeMillis = 0;
        }
        time.setMillis(timeMillis);

        // Listeners hear every call, even when the value did not change.
        for (ClockListener listener : listeners) {
            listener.onTimeChanged(time);
        }

        // Reaching 0 stops the clock, which also ends the tick loop.
        if (timeMillis == 0) {
            setRunning(false);
        }

        if (!animated) {

            // While dragging, the hands show hours and minutes: 1 h 30 min gives angleSec 180 and
            // angleMin 30 + 15 = 45.
            if (dragging) {
                angleSec = time.getMinutes() * 6 + time.getSeconds() * 6f / 60;
                angleMin = time.getHours() % 12 * 30 + angleSec / 12;
            } else {
                // Otherwise they show minutes and seconds: 2 min 30.5 s gives angleSec 183 and
                // angleMin 12 + 3.05 = 15.05.
                angleSec = time.getSeconds() * 6 + time.getMilliseconds() * 6f / 1000;
                angleMin = time.getMinutes() * 6 + angleSec * 6 / 360;
            }
            invalidate();

        } else {

            // A running clock aims the hands at timeMillis minus delta; the stored time stays
            // unchanged.
            if (isRunning()) {
                timeMillis -= delta;
            }

            TimeSpan tempSpan = new TimeSpan(timeMillis);
            float sec = tempSpan.getSeconds() * 6 + tempSpan.getMilliseconds() * 6f / 1000;
            float min = tempSpan.getMinutes() * 6 + sec * 6 / 360;
            // Takes the shorter way round. From 350 to a target of 10, the gap is -340, so the
            // target becomes 370 and the hand moves 20 degrees forward.
            angleSec %= 360f;
            angleMin %= 360f;

            if (sec - angleSec < -180f) {
                sec += 360f;
            } else if (sec - angleSec > 180f) {
                angleSec += 360f;
            }

            if (min - angleMin < -180f) {
                min += 360f;
            } else if (min - angleMin > 180f) {
                angleMin += 360f;
            }

            // Built once with a 1 s accelerate-decelerate timing shared by both hands.
            if (animatorSet == null) {

                animatorSet = new AnimatorSet();
                animatorSet.setDuration(1_000);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            }

            ObjectAnimator secAnim = ObjectAnimator.ofFloat(this, "angleSec", angleSec, sec);
            ObjectAnimator minAnim = ObjectAnimator.ofFloat(this, "angleMin", angleMin, min);

            animatorSet.playTogether(secAnim, minAnim);
            animatorSet.start();
        }
    }

    public final boolean isRunning() {
        return running;
    }

    public void setRunning(final boolean running) {

        // A repeated value does nothing, so listeners hear only real changes.
        if (this.running != running) {

            this.running = running;

            if (running) {
                // During a hand animation, ticking waits for ClockAnimatorListener so the count
                // starts when the hands settle.
                if (animatorSet == null || !animatorSet.isRunning()) {
                    lastTickMillis = System.currentTimeMillis();
                    post(tickRunnable);
                } else {
                    animatorSet.addListener(new ClockAnimatorListener(this));
                }
            }

            for (ClockListener listener : listeners) {
                listener.onRunningChanged(running);
            }
        }
    }

    public final void addListener(final ClockListener listener) {
        // Adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void clearListeners() {
        listeners.clear();
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // Also kept in clickListener so taps can go through the gesture listener.
        clickListener = listener;
    }

    // Dragging ----------------------

    boolean dragging;
    /**
     * Angle of the previous scroll event in the same drag, or -1 before the first one.
     */
    float lastAngle;
    /**
     * Running state saved at drag start and restored when the drag ends.
     */
    boolean wasRunning;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The detector sees every event first; this method adds only the release handling.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {

            // A parent taking over the gesture cancels it; the drag ends as if the finger lifted.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                setPressed(false);
                if (dragging) {
                    dragging = false;
                    // Set directly rather than through setRunning, so listeners get no running
                    // change on release.
                    running = wasRunning;
                    if (running) {
                        // The posted runnable runs after this handler, so lastTickMillis is
                        // already set when it first ticks.
                        post(tickRunnable);
                        lastTickMillis = System.currentTimeMillis();
                    }
                    // Posted once per finished drag with the time that was dragged to.
                    de.greenrobot.event.EventBus.getDefault().post(new ClockTimeEvent(time.getHours(), time.getMinutes(), time.getSeconds()));
                }
                break;
        }

        // Always true, so the view gets the rest of each gesture.
        return true;
    }

    /**
     * Clockwise angle of a touch point in view coordinates from 12 o'clock, around the center of
     * the content box. Right is 90°, bottom 180°, left 270°, and straight up is 360° rather than 0.
     */
    final double angleOf(double xCoord, double yCoord) {
        // Moves the origin to the content centre and flips y so that up is positive.
        xCoord -= paddingLeft + contentWidth / 2d;
        yCoord = paddingTop + contentHeight - yCoord;
        yCoord -= contentHeight / 2d;

        double angle = 0;
        // Computes the usual angle, counter-clockwise from the right, in 0 to 360.
        switch (quadrant(xCoord, yCoord)) {
            case 1:
                angle = asin(abs(yCoord) / hypot(xCoord, yCoord)) * 180 / PI;
                break;
            case 2:
                angle = 180 - asin(abs(yCoord) / hypot(xCoord, yCoord)) * 180 / PI;
                break;
            case 3:
                angle = 180 + (asin(abs(yCoord) / hypot(xCoord, yCoord)) * 180 / PI);
                break;
            case 4:
                // In quadrant 4, asin is negative, so adding it to 360 gives 270 to 360.
                angle = 360 + asin(yCoord / hypot(xCoord, yCoord)) * 180 / PI;
                break;
            default:
                angle = 0;
        }

        // Turns it clockwise from 12: right 0 gives 90, up 90 gives 360, left 180 gives 270, down
        // 270 gives 180.
        return 360 - (angle + 270f) % 360f;
    }

    /**
     * Points on an axis count as x ≥ 0 or y ≥ 0, so straight up is quadrant 1.
     */
    private static int quadrant(final double xCoord, final double yCoord) {
        if (xCoord >= 0) {
            return yCoord >= 0 ? 1 : 4;
        } else {
            return yCoord >= 0 ? 2 : 3;
        }
    }
}
