/*
 * Base Application that stores itself and its preferences in static fields at startup, so code
 * anywhere can reach them through getInstance and getPreferences.
 */
package net.mivivan.android.base;

import android.app.Application;

import net.mivivan.android.base.init.AndroidServices;
import net.mivivan.android.base.init.ContextHolder;
import net.mivivan.android.base.init.Preferences;

/**
 * Application base: keeps the running instance and the preference store that the subclass creates.
 */
public abstract class App extends Application {

    private static App instance;
    /**
     * Both static fields are null until onCreate has run.
     */
    private static Preferences preferences;

    public static App getInstance() {
        return instance;
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the initialisers below and createPreferences can already use
        // getInstance.
        instance = this;
        AndroidServices.init(this);
        ContextHolder.setContext(this);
        preferences = createPreferences();
    }

    protected abstract Preferences createPreferences();

}
