/*
 * Playback operations covering state queries, data source, audio, seeking and start and stop.
 * DispatchProxyPlayer implements them by forwarding to its wrapped player, and getPlayerCore
 * exposes the listener registry.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import player.callback.PlayerListenerRegistry;
import video.url.PlayableUrl;

/**
 * 播放器控制接口
 */
public interface PlayerControl {

    boolean isPrepared();

    boolean isCompleted();

    boolean isPaused();

    long getCurrentPosition();

    void setDataSource(PlayableUrl source);

    void setStreamType(int type);

    PlayerListenerRegistry getPlayerCore();

    long getDuration();

    void setVolume(float leftVolume);

    void prepare();

    boolean isPlaying();

    void setMuted(boolean mute);

    boolean pause();

    void seekTo(long msec, boolean requestRender);

    void setExactSeekEnable(boolean enable);

    void start();

    boolean stop();
}
