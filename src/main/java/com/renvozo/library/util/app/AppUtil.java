/*
 * Asks ActivityManager for the running processes, finds the entry whose process name equals the
 * package name, and reports whether its importance is foreground.
 */
package com.renvozo.library.util.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * Whether this app's process is the one the user sees now.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list gives false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package counts, and the first match decides.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
