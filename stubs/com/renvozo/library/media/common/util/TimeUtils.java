// Stand-in for the camera SDK's timing helpers: the monotonic clock in nanoseconds and a milliseconds text.
package com.renvozo.library.media.common.util;

public class TimeUtils {
    public static long currentTime() {
        return System.nanoTime();
    }

    public static long toMillis(long nanos) {
        return nanos / 1_000_000;
    }

    public static String formatDuration(long nanos) {
        return (nanos / 1_000_000f) + "ms";
    }
}
