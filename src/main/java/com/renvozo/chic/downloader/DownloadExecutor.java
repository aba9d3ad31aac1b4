/*
 * Provides one shared thread pool for downloads, built once in the static initializer and returned
 * by getThreadPool. The nested factory gives every thread the same name "[dow]-", priority 2 and
 * non-daemon status.
 */
package com.renvozo.chic.downloader;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // 线程池最大容量
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    // 线程池的基本大小
    private static final int CORE_POOL_SIZE = Math.min(5, CPU_COUNT / 2);
    // 线程池空闲线程最大存活时间
    private static final int KEEP_ALIVE = 30;

    private static volatile java.util.concurrent.ThreadPoolExecutor threadPool;

    static {
        threadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new DownloadThreadFactory("[dow]-", 2));
        // Idle core threads also exit after the 30-second keep-alive, so a quiet pool ends up
        // holding no threads.
        threadPool.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    private static class DownloadThreadFactory implements ThreadFactory {

        private final ThreadGroup group;
        private final String namePrefix;
        private final int priority;

        DownloadThreadFactory(String namePrefix, int priority) {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = (securityManager != null) ?
                    securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(group, r, namePrefix, 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(priority);
            return thread;
        }
    }
}
