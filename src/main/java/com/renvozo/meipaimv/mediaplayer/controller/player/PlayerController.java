/*
 * Declares the player contract used by the view layer. It extends IMediaPlayer with access to the
 * underlying MTMediaPlayer, hardware-decoding and decoder status queries, raw options set by
 * category, name and value, a forced frame refresh, auto-play, playback rate and volume, a setter
 * for each IMediaPlayer callback type, a seek that also chooses whether to play afterwards,
 * exact-seek toggling and MediaCodec selection. In the views shown, implementations get their
 * output Surface through setSurface: TextureVideoSurface sets it on bind and clears it on unbind.
 */
package com.renvozo.meipaimv.mediaplayer.controller.player;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.MTMediaPlayer;

/**
 * 统一播放器、解码器的接口
 */
public interface PlayerController extends IMediaPlayer {

    /**
     * 返回播放器实例
     */
    MTMediaPlayer getMediaPlayer();

    /**
     * 返回硬解状态
     */
    int getHWAccelStatus();

    /**
     * 获取视频解码器类型
     */
    int getVideoDecoder();

    /**
     * 获取视频解码错误码
     */
    int getVideoDecoderError();

    /**
     * 设置播放器参数
     */
    void setOption(final int category, final String name, final String value);

    /**
     * Request to refresh frame.
     */
    void requestForceRefresh();

    /**
     * 设置自动播放
     * @param autoPlay 是否自动播放
     */
    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    /**
     * 设置播放速率
     */
    void setPlaybackRate(float rate);

    void setAudioVolume(float volume);

    /**
     * Each setter below takes a single listener of the matching IMediaPlayer callback type.
     */
    void setOnPlayStateChangeListener(IMediaPlayer.OnPlayStateChangeListener onPlayStateChangeListener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener);

    void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener);

    /**
     * 跳转到指定播放位置
     *
     * @param seekPos     播放跳转时间点
     * @param playAtStart 跳转后是否播放
     */
    void seekTo(long seekPos, boolean playAtStart);

    void setExactSeekEnable(boolean useExactSeek);

    /**
     * 设置MediaCodec解码器选择接口
     */
    void setOnMediaCodecSelectListener(MTMediaPlayer.OnMediaCodecSelectListener listener);

}
