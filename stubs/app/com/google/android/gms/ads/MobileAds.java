// Stand-in for play-services-ads' MobileAds (the library is not served here): initialize
// only remembers that it was called.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
