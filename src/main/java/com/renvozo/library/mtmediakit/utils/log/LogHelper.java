package com.renvozo.library.mtmediakit.utils.log;

import android.util.Log;

/**
 * The media kit's log over android.util.Log, under the "MTMediaKit" tag. Debug and info lines are
 * written only while logging is enabled; warnings and errors always are.
 */
public final class LogHelper {
    private static final String TAG = "MTMediaKit";
    private static volatile boolean enabled;

    private LogHelper() {
    }

    public static void setLogEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static String getTag() {
        return TAG;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(TAG, tag + ": " + msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /** With the call stack when withStack is set. */
    public static void dump(String tag, String msg, boolean withStack) {
        if (enabled) {
            Log.d(TAG, tag + ": " + msg, withStack ? new Throwable(msg) : null);
        }
    }
}
