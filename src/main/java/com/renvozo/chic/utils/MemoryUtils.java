/*
 * Reads total device RAM once from ActivityManager.getMemoryInfo and caches it in a static field;
 * a non-positive reading is fetched again on the next call.
 */
package com.renvozo.chic.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.renvozo.library.application.BaseApplication;

public class MemoryUtils {

    private static long totalMemory = 0;

    public static long getTotalMemory() {
        if (totalMemory <= 0) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(mi);
            totalMemory = mi.totalMem;
        }
        return totalMemory;
    }

    public static int getTotalMemoryMb() {
        getTotalMemory();
        // Integer division truncates, e.g. 3,900,000,000 bytes gives 3719 MB.
        return (int) (totalMemory / 1024 / 1024);
    }

}
