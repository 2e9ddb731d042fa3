package de.mivivan.shutdown.android.view;

/**
 * A time the user set on the clock or in the time picker.
 */
public final class ClockTimeEvent {

    private final long hours;
    private final long minutes;
    private final long seconds;

    public ClockTimeEvent(long hours, long minutes, long seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public long getHours() {
        return hours;
    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }

}
