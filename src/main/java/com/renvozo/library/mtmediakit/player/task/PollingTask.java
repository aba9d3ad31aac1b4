package com.renvozo.library.mtmediakit.player.task;

/**
 * A timer task that polls: runTask on every tick until cancelled.
 */
public abstract class PollingTask extends TimerTask {
    protected PollingTask(Object lock) {
        super(lock);
    }

    protected abstract void runTask();

    @Override
    protected void onTick() {
        runTask();
    }

    public void cancel() {
        stop();
    }
}
