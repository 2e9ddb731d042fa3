/*
 * Keeps a single static context, which each setContext call replaces, including with null.
 */
package net.mivivan.android.base.init;

import android.content.Context;

public final class ContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

}
