// Stand-in for the camera SDK's performance log: on with the camera log, written to it.
package com.renvozo.library.media.camera.util;

public final class PerformanceLog {
    private PerformanceLog() {
    }

    public static boolean isEnabled() {
        return CameraLog.isEnabled();
    }

    public static void log(String tag, String msg) {
        CameraLog.d(tag, msg);
    }
}
