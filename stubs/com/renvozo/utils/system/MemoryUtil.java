// Stand-in for the native video engine's memory helper (not served): keeps the context it reads memory figures from.
package com.renvozo.utils.system;

import android.content.Context;

public final class MemoryUtil {
    private static Context context;

    private MemoryUtil() {
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
