// Stand-in for the maker's effects-utility logger: writes to android.util.Log.
package com.renvozo.library.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MTUtils";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
