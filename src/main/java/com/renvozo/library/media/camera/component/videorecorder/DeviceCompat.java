/*
 * Tells whether the running device is on a fixed blacklist, matching manufacturer and model joined
 * by one space, and caches the answer after the first check.
 */
package com.renvozo.library.media.camera.component.videorecorder;

import android.os.Build;

public class DeviceCompat {

    /**
     * 以 "厂商 型号" 形式列出的设备
     */
    private static final String[] blacklistedModels = new String[]{
            "OPPO PEUM00"
    };
    /**
     * Null until the first call. Concurrent first calls may each compute it, but all reach the
     * same answer.
     */
    private static Boolean cachedResult;

    public static boolean isBlacklistedDevice() {
        if (cachedResult != null) {
            return cachedResult;
        }

        final String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
        for (int i = 0, size = blacklistedModels.length; i < size; i++) {
            if (blacklistedModels[i].contentEquals(deviceInfo)) {
                cachedResult = true;
                return true;
            }
        }

        cachedResult = false;
        return false;
    }

}
