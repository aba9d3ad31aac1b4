/*
 * Wraps android.util.Log with static one-letter methods. Each method passes its message through
 * String.valueOf, so a null message is logged as "null". Methods that take only a Throwable log an
 * empty message with the stack trace. Methods without a tag parameter use TAG. Some letters share
 * the same level and signature: b and l, g and v, d and s, i and n, p and u.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The app's logger: one-letter levels over android.util.Log. Messages without a tag go under TAG.
 */
public final class Debug {

    private static final String TAG = "Chic";

    private Debug() {
    }

    public static void a(String tag, String msg) {
        // Logs at warning level.
        Log.w(tag, String.valueOf(msg));
    }

    public static void b(Throwable t) {
        // Logs at error level under TAG.
        Log.e(TAG, "", t);
    }

    public static void c(String msg) {
        // Logs at debug level under TAG.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void g(Throwable t) {
        Log.w(TAG, "", t);
    }

    public static void h(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void j(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void k(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void l(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void m(String msg) {
        // Logs at verbose level under TAG.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void n(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void p(String tag, Throwable t) {
        Log.w(tag, "", t);
    }

    public static void q(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void s(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void u(String tag, Throwable t) {
        Log.w(tag, "", t);
    }

    public static void v(Throwable t) {
        Log.w(TAG, "", t);
    }
}
