/*
 * Shared Robolectric helpers. setWifi fakes the phone's Wi-Fi address and connected state.
 * startHome opens MainActivity past the welcome screen. waitFor pumps the main looper while
 * background threads finish. texts flattens the visible text of a view tree for assertions.
 */
package de.mivivan.shutdown.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import net.mivivan.android.base.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test helpers: the phone's Wi-Fi on 127.0.0.2/255.255.255.0, waiting for background work, reading screens.
 */
public final class AppTestSupport {

    /** 127.0.0.2 and 255.255.255.0 as Android's DhcpInfo keeps them (first octet in the lowest byte). */
    public static void setWifi(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcpInfo = new DhcpInfo();
        // 127 fills the low byte and 2 shifted by 24 fills the high byte, giving 0x0200007F, which
        // reads low byte first as 127.0.0.2.
        dhcpInfo.ipAddress = 127 | 2 << 24;
        dhcpInfo.netmask = 0x00ffffff;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Disconnected means no active network at all, not an inactive Wi-Fi one.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** A later start: the welcome screen was seen, so MainActivity shows home. */
    public static MainActivity startHome() {
        App.getPreferences().putBoolean("showWelcome", false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so a condition that is already true returns without
            // sleeping. Callers pass () -> true just to drain the looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition, so the last attempt past the ten-second deadline
            // still counts.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Short sleeps give background threads time to post their results to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** All texts below the view, in order, one per line. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        // A view that is not VISIBLE adds nothing, and neither does anything below it. Each text
        // gets a trailing newline, so contains("X\n") matches a text ending in X.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                builder.append(texts(group.getChildAt(i)));
            }
        }
        return builder.toString();
    }

    private AppTestSupport() {
    }
}
