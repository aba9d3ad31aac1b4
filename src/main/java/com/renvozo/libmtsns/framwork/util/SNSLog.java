/*
 * Writes the share library's messages to the Android log under one tag: debug lines only while
 * PlatformManager reports debug mode, info and error lines always.
 */
package com.renvozo.libmtsns.framwork.util;

import android.util.Log;

/**
 * The share library's log.
 */
public final class SNSLog {
    private static final String TAG = "SNS";

    private SNSLog() {
    }

    public static void debug(String message) {
        if (com.renvozo.libmtsns.core.PlatformManager.isDebug()) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
