/*
 * Writes video player log lines at several levels. While the static enabled flag is set, lines go
 * to Android Log at the matching level; otherwise they go to static methods of
 * com.renvozo.library.g.a.a, and only while its e() doesn't return 6. Every method returns early
 * when enabled is false and e() returns 6. A null tag becomes VideoPlayer_d.
 */
package video.player.util;

import android.util.Log;

public class VideoPlayerLog {

    /**
     * Set only by enable and never cleared here, so once enabled is on, output stays with Android
     * Log.
     */
    private static boolean enabled;

    /**
     * The tag here is always VideoPlayer_d.
     */
    public static void debug(String log) {
        if (!enabled && com.renvozo.library.g.a.a.e() == 6) {
            return;
        }
        if (enabled) {
            Log.d("VideoPlayer_d", log);
        } else {
            if (com.renvozo.library.g.a.a.e() != 6) {
                com.renvozo.library.g.a.a.c("VideoPlayer_d", log);
            }
        }
    }

    public static void debugWithTag(String tag, String log) {
        if (com.renvozo.library.g.a.a.e() == 6 && !enabled) {
            return;
        }
        if (tag == null) {
            tag = "VideoPlayer_d";
        }
        if (enabled) {
            Log.d(tag, log);
        } else {
            if (com.renvozo.library.g.a.a.e() != 6) {
                com.renvozo.library.g.a.a.c(tag, log);
            }
        }
    }

    /**
     * Unlike the other methods, the output doesn't depend on enabled: lines always go to d(), so
     * with enabled set and e() returning 6 nothing is written.
     */
    public static void logLibraryDebug(String tag, String log) {
        if (!enabled && com.renvozo.library.g.a.a.e() == 6) {
            return;
        }
        if (tag == null) {
            tag = "VideoPlayer_d";
        }

        if (com.renvozo.library.g.a.a.e() != 6) {
            com.renvozo.library.g.a.a.d(tag, log);
        }
    }

    public static void infoWithTag(String tag, String log) {
        if (!enabled && com.renvozo.library.g.a.a.e() == 6) {
            return;
        }
        if (tag == null) {
            tag = "VideoPlayer_d";
        }

        if (enabled) {
            Log.i(tag, log);
        } else {
            if (com.renvozo.library.g.a.a.e() != 6) {
                com.renvozo.library.g.a.a.f(tag, log);
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    /**
     * Enabled output uses Log.v; otherwise lines go to h().
     */
    public static void verboseWithTag(String tag, String log) {
        if (!enabled && com.renvozo.library.g.a.a.e() == 6) {
            return;
        }
        if (tag == null) {
            tag = "VideoPlayer_d";
        }

        if (enabled) {
            Log.v(tag, log);
        } else {
            if (com.renvozo.library.g.a.a.e() != 6) {
                com.renvozo.library.g.a.a.h(tag, log);
            }
        }
    }

    public static void info(String log) {
        if (!enabled && com.renvozo.library.g.a.a.e() == 6) {
            return;
        }
        if (enabled) {
            Log.i("VideoPlayer_d", log);
        } else {
            if (com.renvozo.library.g.a.a.e() != 6) {
                com.renvozo.library.g.a.a.i("VideoPlayer_d", log);
            }
        }
    }

    /**
     * Enabled output uses Log.w; otherwise lines go to i(), the same method that info uses.
     */
    public static void warnWithTag(String tag, String log) {
        if (!enabled && com.renvozo.library.g.a.a.e() == 6) {
            return;
        }
        if (tag == null) {
            tag = "VideoPlayer_d";
        }
        if (enabled) {
            Log.w(tag, log);
        } else {
            if (com.renvozo.library.g.a.a.e() != 6) {
                com.renvozo.library.g.a.a.i(tag, log);
            }
        }
    }
}
