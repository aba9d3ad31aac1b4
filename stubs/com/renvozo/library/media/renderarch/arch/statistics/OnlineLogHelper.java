// Stand-in for the camera SDK's online log: exceptions go to the device log.
package com.renvozo.library.media.renderarch.arch.statistics;

import android.util.Log;

public class OnlineLogHelper {
    public static void logException(Throwable e) {
        Log.w("OnlineLogHelper", e);
    }
}
