/*
 * A Runnable that reschedules itself on an Android Handler. start posts it after the interval.
 * Each run calls onTick while holding the lock, then posts itself again. stop removes any pending
 * post. Ticks need both start and a handler.
 */
package com.renvozo.library.mtmediakit.player.task;

import android.os.Handler;

/**
 * Runs onTick on its handler every interval from start until stop. Ticks hold the lock given.
 */
public abstract class TimerTask implements Runnable {
    protected final Object lock;
    private Handler handler;
    /**
     * 1000 / 30 is 33 ms after integer division, since postDelayed takes milliseconds. That gives
     * about 30 ticks a second.
     */
    private long interval = 1000 / 30;
    private volatile boolean started;

    public TimerTask(Object lock) {
        this.lock = lock == null ? new Object() : lock;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void start() {
        started = true;
        if (handler != null) {
            // Removing any pending post first keeps only one in the queue, so calling start twice
            // does not double the tick rate.
            handler.removeCallbacks(this);
            handler.postDelayed(this, interval);
        }
    }

    public void stop() {
        started = false;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        if (!started) {
            return;
        }
        synchronized (lock) {
            onTick();
        }
        // started is checked again after onTick, so a stop made during the tick ends the loop.
        if (started && handler != null) {
            handler.postDelayed(this, interval);
        }
    }

    protected abstract void onTick();
}
