/*
 * Runs Runnables on the main thread through a single Handler bound to the main Looper. The Handler
 * is created lazily with double-checked locking on a volatile field, so concurrent first callers
 * share one instance.
 */
package com.renvozo.chic.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    private static volatile Handler mainHandler = null;

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (MainThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    public static void cancel(final Runnable r) {
        // When no Handler exists yet, nothing can have been posted through it, so there is nothing
        // to remove.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, ahead of anything already queued;
        // from other threads it is queued.
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Same as postDelayed with the arguments swapped.
     */
    public static void runDelayed(long delayTime, Runnable runnable) {
        postDelayed(runnable, delayTime);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static boolean isMainThread() {
        // Returns false on any thread that has no Looper, because myLooper() is then null.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
