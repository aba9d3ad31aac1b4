/*
 * Static logging over android.util.Log. Debug, info and warn calls first check one process-wide
 * switch, while error calls always write. The short and long names (d/debug/log, i/info, w/warn,
 * e/error and the exception helpers) each pass on to one shared implementation.
 */
package com.renvozo.library.media.camera.util;

import android.util.Log;

/**
 * The camera library's log switch and its log calls; logs go to logcat under "MTCamera-" and the
 * caller's tag, and are written only while the switch is on.
 */
public final class CameraLog {
    private static final String PREFIX = "MTCamera-";
    /**
     * Volatile, so a switch flipped on one thread is seen by log calls on other threads. It starts
     * off, so only errors are written until setEnabled(true) is called.
     */
    private static volatile boolean enabled = false;

    private CameraLog() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isLoggable() {
        return enabled;
    }

    /**
     * True whatever the switch says, which matches the error methods: they write without checking
     * it.
     */
    public static boolean isErrorEnabled() {
        return true;
    }

    public static CameraLog getLogger() {
        return null;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // The logcat tag is the prefix plus the caller's tag; for example, tag "Preview" logs
            // under "MTCamera-Preview".
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }

    public static void error(String tag, Throwable t) {
        // String.valueOf gives "null" for a null throwable, so the message is never null here. For
        // a non-null throwable the message is its toString.
        Log.e(PREFIX + tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        error(tag, t);
    }

    public static void printStackTrace(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logKeyException(String tag, String key, Throwable t) {
        error(tag, "key:" + key, t);
    }
}
