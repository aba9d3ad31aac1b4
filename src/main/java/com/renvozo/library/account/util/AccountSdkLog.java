/*
 * Writes to the Android log under one tag, filtered by a process-wide level. The levels run NONE,
 * ERROR, WARN, INFO, DEBUG, and a message is written when the set level stands at or after the
 * message's own level. With WARN set, error and warn messages appear while info and debug are
 * dropped; NONE drops all.
 */
package com.renvozo.library.account.util;

import android.util.Log;

/**
 * The account library's log; silent until a debug level other than NONE is set.
 */
public class AccountSdkLog {
    private static final String TAG = "AccountSdk";

    public enum DebugLevel {
        NONE, ERROR, WARN, INFO, DEBUG
    }

    /**
     * The field is volatile so that a level set on one thread applies to logging on other threads.
     */
    private static volatile DebugLevel debugLevel = DebugLevel.NONE;

    public static DebugLevel getDebugLevel() {
        return debugLevel;
    }

    public static void setDebugLevel(DebugLevel level) {
        debugLevel = level;
    }

    private static boolean allows(DebugLevel level) {
        return debugLevel.ordinal() >= level.ordinal();
    }

    public static void debug(String message) {
        if (allows(DebugLevel.DEBUG)) Log.d(TAG, message);
    }

    public static void info(String message) {
        if (allows(DebugLevel.INFO)) Log.i(TAG, message);
    }

    public static void warn(String message) {
        if (allows(DebugLevel.WARN)) Log.w(TAG, message);
    }

    public static void error(String message) {
        if (allows(DebugLevel.ERROR)) Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        if (allows(DebugLevel.ERROR)) Log.e(TAG, message, throwable);
    }
}
