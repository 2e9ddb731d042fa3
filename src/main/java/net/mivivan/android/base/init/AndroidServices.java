/*
 * Hands out Android system services from a static application context, which init must set before
 * any getter is called; each getter checks for it first, then asks it for the service.
 */
package net.mivivan.android.base.init;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.inputmethod.InputMethodManager;

public final class AndroidServices {

    private static Context context;

    public static void init(Context context) {
        // Storing the application context keeps a static field from pinning a shorter-lived
        // component such as an activity.
        AndroidServices.context = context.getApplicationContext();
    }

    private static void checkInitialized() {
        if (context == null) {
            // Reached by any getter called before init.
            throw new NullPointerException("AndroidServices needs to be initialized first.");
        }
    }

    public static ConnectivityManager getConnectivityManager() {
        checkInitialized();
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiManager getWifiManager() {
        checkInitialized();
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static PackageManager getPackageManager() {
        checkInitialized();
        return context.getPackageManager();
    }

    public static InputMethodManager getInputMethodManager() {
        checkInitialized();
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
