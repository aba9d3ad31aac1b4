/*
 * Lists the events that reach the controller from the player side, one method per event.
 * EventDispatcher implements it by fanning each call out to its registered listeners. Parameter
 * names here can differ from the implementation's, so argument order is what matters.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.mtplayer.MTMediaPlayer;

/**
 * 播放器事件监听器
 */
interface PlaybackEventListener {
    /**
     * 分发 {@link player.callback.PlayerLifecycleListener#onPrepared(MTMediaPlayer)} 事件
     *
     * @param player MTMediaPlayer
     */
    void onPlayerSet(MTMediaPlayer player);

    /**
     * {@link player.callback.filter.TimeUpdateListener#onTimeUpdate(long, long)}
     */
    void onSeekRequested(long duration, long currentTime);

    /**
     * {@link player.callback.BufferInfoListener#onBufferInfo(int, long, long)}
     */
    void onBufferingUpdate(int direction, long loadCost, long bytePos);

    /**
     * In EventDispatcher this reaches SeekListener.setSeekEnabled.
     */
    void onLoadingChanged(boolean loading);

    void onPlayerReleased(MTMediaPlayer player);

    /**
     * In EventDispatcher this reaches CompletionListener.onComplete.
     */
    void onPrepared();

    void onProgressUpdate(long dataSize, int totalDataLen, int type);

    void onBufferPercent(int percent);

    void onFullScreenChanged(boolean full);

    void onPaused();

    void onPlayProgress(long dataSize, long totalDataLen, boolean prepareState);

    void onVideoSize(int w, int h);

    void onError(int error, boolean loading);

    void onPlayingChanged(boolean state, boolean both);

    void onFrameRendered(boolean fat, boolean loading, long dataSize, long position);

    void onReadyChanged(boolean available);

    void onSeekStateChanged(boolean requestRender, boolean playing);

    void onTimeUpdate(long duration, long currentTime);

    void onSeekWithFlag(long ms, boolean requestRender);
}
