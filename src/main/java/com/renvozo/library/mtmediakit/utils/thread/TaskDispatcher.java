package com.renvozo.library.mtmediakit.utils.thread;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.mtmediakit.utils.thread.task.NamedTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the media kit runs its work: post() delivers on the main thread, submit() runs a named
 * task on the kit's worker thread.
 */
public final class TaskDispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MTMediaKitWorker");
        thread.setDaemon(true);
        return thread;
    });

    private TaskDispatcher() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void submit(NamedTask task) {
        WORKER.execute(task);
    }
}
