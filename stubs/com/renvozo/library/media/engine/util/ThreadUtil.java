// Stand-in for the camera SDK's default worker thread of image inputs: one single-thread executor.
package com.renvozo.library.media.engine.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtil {
    private static ExecutorService defaultExecutor;

    private ThreadUtil() {
    }

    public static synchronized ExecutorService getDefault() {
        if (defaultExecutor == null) {
            defaultExecutor = Executors.newSingleThreadExecutor();
        }
        return defaultExecutor;
    }
}
