// Stand-in for the native imaging library's log: writes to logcat.
package com.renvozo.core.types;

import android.util.Log;

public class NDebug {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable t) {
        Log.e("NDebug", String.valueOf(t), t);
    }
}
