/*
 * Keeps the player state as a bit mask in one AtomicInteger. Each is- method tests one bit, and
 * isIdle is true only when no bit is set. setState replaces the whole mask, clearState drops bits
 * without disturbing the others, and getStateName lists every set flag for logging.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器状态
 */

class PlayerStateHolder implements PlayerStateReader {

    // state bit flags; 0 means idle
    private final AtomicInteger stateFlags = new AtomicInteger(0);

    @Override
    public boolean isPrepared() {
        return (stateFlags.get() & 2) != 0;
    }

    @Override
    public boolean isCompleted() {
        return (stateFlags.get() & 0x10) != 0;
    }

    @Override
    public boolean isPaused() {
        return (stateFlags.get() & 8) != 0;
    }

    @Override
    public boolean isDestroying() {
        return (stateFlags.get() & 0x40) != 0;
    }

    /**
     * Example: a mask of 0x0C, with the playing and paused bits set, yields "isPaused,isPlaying",
     * while 0 yields "idle".
     */
    @Override
    public String getStateName() {
        StringBuilder sb = new StringBuilder();
        if (isIdle())
            sb.append("idle,");
        if (isPaused())
            sb.append("isPaused,");
        if (isBuffering())
            sb.append("isBuffering,");
        if (isCompleted())
            sb.append("isCompleted,");
        if (isDestroying())
            sb.append("isDestroying,");
        if (isError())
            sb.append("isError,");
        if (isPlaying())
            sb.append("isPlaying,");
        if (isPrepared())
            sb.append("isPrepared,");
        if (isPreparing())
            sb.append("isPreparing,");
        // Removes the trailing comma. The length check keeps a mask with only unlisted bits from
        // failing on an empty builder.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public boolean isSeeking() {
        return (stateFlags.get() & 0x100) != 0;
    }

    @Override
    public int getState() {
        return stateFlags.get();
    }

    /**
     * Overwrites every bit at once, so callers must pass the full mask they want.
     */
    @Override
    public void setState(int state) {
        stateFlags.set(state);
    }

    @Override
    public boolean isIdle() {
        return stateFlags.get() == 0;
    }

    @Override
    public boolean isPlaying() {
        return (stateFlags.get() & 4) != 0;
    }

    @Override
    public boolean isError() {
        return (stateFlags.get() & 0x80) != 0;
    }

    @Override
    public void clearState(int flag) {
        int prev;
        // Retries until no other thread has changed the mask between the read and the write, so a
        // change made in between is not overwritten. For example, clearing 8 from 0x0C leaves
        // 0x04.
        do {
            prev = stateFlags.get();
        } while (!stateFlags.compareAndSet(prev, prev & ~flag));
    }

    @Override
    public boolean isBuffering() {
        return (stateFlags.get() & 0x20) != 0;
    }

    @Override
    public boolean isPreparing() {
        return (stateFlags.get() & 1) != 0;
    }
}
