/*
 * Read and write access to a player's state flags, implemented by PlayerStateHolder's bit mask.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

/**
 * 播放器状态读取器
 */

interface PlayerStateReader {

    boolean isPrepared();

    boolean isCompleted();

    boolean isPaused();

    boolean isDestroying();

    String getStateName();

    boolean isSeeking();

    int getState();

    void setState(int state);

    boolean isIdle();

    boolean isPlaying();

    boolean isError();

    /**
     * Clears only the given bits, whereas setState replaces them all.
     */
    void clearState(int flag);

    boolean isBuffering();

    boolean isPreparing();
}
