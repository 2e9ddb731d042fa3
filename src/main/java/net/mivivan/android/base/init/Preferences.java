package net.mivivan.android.base.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public final class Preferences {

    protected final SharedPreferences prefs;

    /**
     * Initialize the preferences with a given context
     *
     * @param context The context
     */
    public Preferences(Context context) {
        // -1 skips loading default values.
        this(context, -1);
    }

    /**
     * Uses the preferences retrieved by {@link PreferenceManager#getDefaultSharedPreferences(android.content.Context)}
     *
     * @param context The context
     * @param prefRes only the first entry is used: the XML to pass to {@link PreferenceManager#setDefaultValues(Context, int, boolean)} or -1 to not execute this method
     */
    public Preferences(Context context, int... prefRes) {
        // A call with no values fails here with an index exception. Any entries after the first
        // are ignored.
        int pref = prefRes[0];
        if (pref >= 0) {
            // Passing true re-reads the XML on every construction. Values already stored are kept.
            PreferenceManager.setDefaultValues(context, pref, true);
        }
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get boolean value
     *
     * @param key          The key
     * @param defaultValue The default value if the key does not exist
     * @return The value
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Get string value
     *
     * @param key The key
     * @return The value
     */
    public final String getString(String key) {
        // Returns null for a missing key, not an empty string.
        return getStringOrNull(key);
    }

    /**
     * Gets the string value, or null iff the key doesn't exist.
     * There is no default value to differentiate between unset and an empty string value.
     *
     * @param key The key
     * @return The value
     */
    public final String getStringOrNull(String key) {
        // An empty string is returned as stored. Only a missing key gives null.
        return prefs.getString(key, null);
    }

    /**
     * Get integer value. The default value is 0.
     *
     * @param key The key
     * @return The value
     */
    public final int getInt(String key) {
        // A stored 0 and a missing key look the same.
        return prefs.getInt(key, 0);
    }

    /**
     * Returns the stored set of strings or the default value
     *
     * @param key        The key
     * @param defaultSet the default value
     * @return the stored set of strings or the default value
     * @see android.content.SharedPreferences.Editor#putStringSet(String, java.util.Set)
     */
    public final Set<String> getStringSet(String key, Set<String> defaultSet) {
        // The returned set should not be modified; write changes back with putStringSet.
        return prefs.getStringSet(key, defaultSet);
    }

    /**
     * Set boolean value
     *
     * @param key   The key
     * @param value The value
     */
    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background. The new value is readable from prefs at once,
        // but a crash right after may lose it.
        editor.apply();
    }

    /**
     * Set string value or removes the value if it's null
     *
     * @param key   The key
     * @param value The value
     */
    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Set integer value
     *
     * @param key   The key
     * @param value The value
     */
    public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Stores the given set of strings, or null to delete the key
     *
     * @param key   The key
     * @param value The set or null to delete the key
     */
    public final void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * Deletes a key
     */
    public final void remove(String key) {
        prefs.edit().remove(key).apply();
    }

}
