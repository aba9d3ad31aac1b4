/*
 * Runs tasks on one shared fixed pool of two threads, each named thread-VideoPlayer with priority
 * 9; further tasks wait in the pool's queue until a thread is free.
 */
package video.player.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VideoPlayerExecutor {

    private static ExecutorService executor = Executors
            .newFixedThreadPool(2, new PriorityThreadFactory());
    private static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "thread-VideoPlayer");
            thread.setPriority(9);
            return thread;
        }
    }

    public static void execute(Runnable r) {
        executor.execute(r);
    }
}
