/*
 * Callbacks that PlayerEventForwarder invokes and that ProxyPlayer implements anonymously,
 * relaying most of them to its ChaosPlayerProcessor. The names describe the handling side; which
 * core event triggers each method is decided by the forwarder.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import player.callback.ProgressListener;

import java.util.List;

/**
 * 该接口用于播放器的回调分发管理
 */
interface PlayerEventListener {

    /**
     * 重新开始时回调
     */
    void onRestart(boolean needToLoop, boolean isPlaying);

    /**
     * 播放停止时回调
     */
    void onStop(long duration, long currentPosition, boolean isCompleted);

    void onVideoDestroy(long duration, long currentPosition);

    /**
     * 当播放器缓冲结束时回调
     */
    void onBufferEnd();

    /**
     * 当播放器缓冲开始时回调
     */
    void onBufferStart(long percent);

    /**
     * 当播放器准备完成时回调
     */
    void onPrepared();

    /**
     * 播放错误时回调
     */
    void onError(List<ProgressListener> messages, long duration, int what, int extra);

    void onPrepareAsync();

    void onSeekTo(long currentTime, long totalTime);
}
