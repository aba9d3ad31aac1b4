package com.renvozo.media.tools.utils.debug;

import android.util.Log;

/**
 * The video tools' log, under the "MediaTools" tag unless a tag is given.
 */
public final class Logger {
    private static final String TAG = "MediaTools";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
