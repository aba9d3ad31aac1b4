// The account SDK's task pool.
package com.renvozo.library.account.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountTaskExecutor {
    /**
     * Cached pool: tasks reuse idle threads or start new ones, so they can run concurrently, in no
     * set order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
