/*
 * Runs tasks on a given Executor behind the ExecutorService interface, including those from
 * AbstractExecutorService's submit and invoke methods. A volatile flag set by either shutdown
 * method makes later execute calls throw RejectedExecutionException.
 */
package com.renvozo.remote.common;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * An ExecutorService that runs its tasks on a caller's Executor; shutting it down only stops new tasks.
 */
public final class DelegatingExecutorService extends AbstractExecutorService {
    private final Executor executor;
    private volatile boolean shutdown;

    public DelegatingExecutorService(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        if (shutdown) {
            throw new java.util.concurrent.RejectedExecutionException("shut down");
        }
        executor.execute(command);
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public List<Runnable> shutdownNow() {
        shutdown = true;
        // Tasks already handed to the wrapped executor are not tracked, so there is no list of
        // pending tasks to return.
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public boolean isTerminated() {
        // Both isTerminated and awaitTermination report only the flag; awaitTermination returns at
        // once, whatever the timeout.
        return shutdown;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return shutdown;
    }
}
