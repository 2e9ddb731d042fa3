/*
 * Value object for a timed shutdown: a running flag, hours, minutes, seconds and a mode, converted
 * to and from JSON with a shared Gson instance. Equality and hashing cover all five fields.
 */
package de.mivivan.shutdown.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.mivivan.android.base.init.Logger;

@SuppressWarnings("unused")
public class ShutdownSchedule {

    private static Gson gson = new Gson();

    /**
     * Gson uses these field names as the JSON keys.
     */
    private boolean mRunning;
    private int mHours;
    private int mMinutes;
    private int mSeconds;
    private ShutdownMode mShutdownMode;

    /**
     * Malformed JSON is logged and yields null instead of an exception, so callers must handle a
     * null schedule.
     */
    public static ShutdownSchedule fromJson(String json) {
        ShutdownSchedule schedule = null;

        try {
            schedule = gson.fromJson(json, ShutdownSchedule.class);
        } catch (JsonSyntaxException e) {
            Logger.error(e);
        }

        return schedule;
    }

    public ShutdownSchedule(boolean running, int hours, int minutes, int seconds, ShutdownMode shutdownMode) {
        mRunning = running;
        mHours = hours;
        mMinutes = minutes;
        mSeconds = seconds;
        mShutdownMode = shutdownMode;
    }

    public final boolean isRunning() {
        return mRunning;
    }

    public final int getHours() {
        return mHours;
    }

    public final int getMinutes() {
        return mMinutes;
    }

    public final int getSeconds() {
        return mSeconds;
    }

    public final ShutdownMode getShutdownMode() {
        return mShutdownMode;
    }

    public final String toJson() {
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ShutdownSchedule that = (ShutdownSchedule) o;

        if (mHours != that.mHours) {
            return false;
        }

        if (mMinutes != that.mMinutes) {
            return false;
        }

        if (mRunning != that.mRunning) {
            return false;
        }

        if (mSeconds != that.mSeconds) {
            return false;
        }

        // The mode is dereferenced, so a schedule without a mode makes equals and hashCode throw
        // NullPointerException.
        if (!mShutdownMode.equals(that.mShutdownMode)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal schedules get equal hashes.
        int result = mRunning ? 1 : 0;
        result = 31 * result + mHours;
        result = 31 * result + mMinutes;
        result = 31 * result + mSeconds;
        result = 31 * result + mShutdownMode.hashCode();
        return result;
    }
}
