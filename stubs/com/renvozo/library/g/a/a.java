// Stand-in for the maker's shared debug logger (not served): levels as android.util.Log, output to android.util.Log.
package com.renvozo.library.g.a;

import android.util.Log;

public final class a {
    private static final int level = Log.VERBOSE;

    private a() {
    }

    /** The lowest level written; 6 (ERROR) keeps the debug output quiet. */
    public static int e() {
        return level;
    }


    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
