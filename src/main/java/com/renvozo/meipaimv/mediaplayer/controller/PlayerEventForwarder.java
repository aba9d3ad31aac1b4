/*
 * Turns the player core's separate listener interfaces into calls on one PlayerEventListener, so a
 * single object can be registered for each listener kind. Each override passes its arguments on
 * unchanged to a listener method picked by the code rather than by matching names: onBufferUpdate
 * reaches onStop, onTimeRange reaches onVideoDestroy and onRelease reaches onPrepareAsync. Two
 * buffering callbacks forward only on a true flag, and two others forward nothing.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.mtplayer.MTMediaPlayer;

import player.callback.BufferUpdateListener;
import player.callback.BufferingListener;
import player.callback.MarkerListener;
import player.callback.PlayerLifecycleListener;
import player.callback.ProgressListener;
import player.callback.StateListener;
import player.callback.TimeRangeListener;
import player.callback.filter.FrameFilter;
import player.callback.filter.TimeUpdateListener;

import java.util.List;

/**
 * 用于将播放器底层的回调接口转换成{@link PlayerEventListener}
 */
class PlayerEventForwarder implements PlayerLifecycleListener, TimeUpdateListener, TimeRangeListener, FrameFilter, BufferingListener, StateListener, MarkerListener, BufferUpdateListener {
    private final PlayerEventListener listener;

    PlayerEventForwarder(PlayerEventListener listener) {
        this.listener = listener;
    }


    @Override
    public void onStateChanged(boolean needToLoop, boolean isPlaying) {
        listener.onRestart(needToLoop, isPlaying);
    }

    @Override
    public void onBufferUpdate(long duration, long currentPosition, boolean isCompleted) {
        listener.onStop(duration, currentPosition, isCompleted);
    }

    @Override
    public void onTimeRange(long currentTime, long totalTime) {
        listener.onVideoDestroy(currentTime, totalTime);
    }

    /**
     * Forwards the error data and returns true in every case, whatever the listener does with it.
     */
    @Override
    public boolean filterFrames(List<ProgressListener> messages, long duration, int what, int extra) {
        listener.onError(messages, duration, what, extra);
        return true;
    }

    /**
     * Visibility changes are dropped and no listener method receives them; the same holds for
     * onBufferingChanged below.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onBufferingChanged(int ping, boolean isBuffering) {

    }

    @Override
    public void onPrepared(MTMediaPlayer mp) {
        listener.onPrepared();
    }

    @Override
    public void onRelease(MTMediaPlayer mp) {
        listener.onPrepareAsync();
    }

    @Override
    public void onBufferingEnabled(boolean enabled) {
        if (!enabled) {//buffering end
            return;
        }
        listener.onBufferEnd();
    }

    /**
     * bufferingPing is passed as onBufferStart's percent argument without any conversion.
     */
    @Override
    public void onBufferProgress(long bufferingPing, boolean isBuffering) {
        if (!isBuffering) {
            return;
        }
        listener.onBufferStart(bufferingPing);
    }

    @Override
    public void onTimeUpdate(long currentTime, long totalTime) {
        listener.onSeekTo(currentTime, totalTime);
    }
}
