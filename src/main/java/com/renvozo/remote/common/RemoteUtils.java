/*
 * Static helpers for user unlock state, the process name, strings looked up by resource name, and
 * one lazily created shared cached thread pool.
 */
package com.renvozo.remote.common;

import android.app.Application;
import android.content.Context;
import android.os.UserManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the remote app: user unlock, process name, string resources by name, the default executor.
 */
public final class RemoteUtils {
    private static volatile ExecutorService defaultExecutor;

    private RemoteUtils() {
    }

    public static boolean isUserUnlocked(Context context) {
        UserManager userManager = context.getSystemService(UserManager.class);
        // A missing UserManager counts as unlocked.
        return userManager == null || userManager.isUserUnlocked();
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    /**
     * Throws Resources.NotFoundException when no string of that name exists.
     */
    public static String getString(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }

    public static ExecutorService defaultExecutor() {
        // The volatile field lets this unlocked first read see a fully built pool; the second
        // check inside the lock stops two threads from each creating one.
        if (defaultExecutor == null) {
            synchronized (RemoteUtils.class) {
                if (defaultExecutor == null) {
                    defaultExecutor = Executors.newCachedThreadPool();
                }
            }
        }
        return defaultExecutor;
    }
}
