package com.renvozo.library.mtmediakit.utils;

import android.content.Context;

/**
 * Holds the application context for the kit's helpers.
 */
public final class ContextUtils {
    private static Context context;

    private ContextUtils() {
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
