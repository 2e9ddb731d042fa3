/*
 * Mutable duration stored as one millisecond count, with getters that split it into hours,
 * minutes, seconds and milliseconds.
 */
package de.mivivan.shutdown.android.model;

public final class TimeSpan {

    private long millis;

    public TimeSpan(long millis) {
        this.millis = millis;
    }

    /**
     * All parts are summed into millis, so oversized parts carry over: 0 h, 90 min, 0 s gives
     * 5,400,000 ms, which reads back as 1 h 30 min.
     */
    public TimeSpan(long hours, long minutes, long seconds, long millis) {
        this(0);
        addHours(hours);
        addMinutes(minutes);
        addSeconds(seconds);
        addMillis(millis);
    }

    /**
     * Hours wrap at 100, so 101 hours reads as 1. Negative spans give negative parts, because
     * Java's % keeps the dividend's sign.
     */
    public final long getHours() {
        return (millis / 1000 / 60 / 60 % 100);
    }

    private void addHours(long hours) {
        this.millis += hours * 60 * 60 * 1000;
    }

    public final long getMinutes() {
        return (millis / 1000 / 60 % 60);
    }

    private void addMinutes(long minutes) {
        this.millis += minutes * 60 * 1000;
    }

    public final long getSeconds() {
        return (millis / 1000 % 60);
    }

    private void addSeconds(long seconds) {
        this.millis += seconds * 1000;
    }

    public final long getMilliseconds() {
        return (millis % 1000);
    }

    private void addMillis(long ms) {
        this.millis += ms;
    }

    public final long getMillis() {
        return millis;
    }

    public final void setMillis(long millis) {
        this.millis = millis;
    }

}
