/*
 * Adapts an MTMediaPlayer to PlayerController, passing most calls straight through and tying audio
 * focus to playback control. start() requests focus every time, and prepareAsync() requests it
 * only when auto-play is on. pause() and stop() release focus. Queries, settings and listener
 * setters read or write the wrapped player directly, with no caching in between.
 */
package com.renvozo.meipaimv.mediaplayer.controller.player

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import com.renvozo.meipaimv.mediaplayer.controller.AudioFocusHelper
import com.renvozo.mtplayer.IMediaPlayer
import com.renvozo.mtplayer.MTMediaPlayer

class MTPlayerAdapter(
    private val mediaPlayer: MTMediaPlayer,
    private val audioFocusManager: AudioFocusHelper,
) : PlayerController {

    //****************播放器状态查询Start******************//
    override val isPlaying: Boolean
        get() = mediaPlayer.isPlaying

    override val duration: Long
        get() = mediaPlayer.duration

    override val currentPosition: Long
        get() = mediaPlayer.currentPosition

    override val videoWidth: Int
        get() = mediaPlayer.videoWidth

    override val videoHeight: Int
        get() = mediaPlayer.videoHeight

    override fun getHWAccelStatus(): Int {
        return mediaPlayer.hwAccelStatus
    }

    /**
     * Calls made directly on the returned player skip the audio focus requests and releases that
     * this adapter performs.
     */
    override fun getMediaPlayer(): MTMediaPlayer = mediaPlayer

    override fun getVideoDecoderError(): Int = mediaPlayer.videoDecoderError

    override fun getVideoDecoder(): Int = mediaPlayer.videoDecoder

    override fun isAutoPlay(): Boolean = mediaPlayer.isAutoPlay

    /**
     * The auto-play value is read inside prepareAsync(), so it must be set before that call to
     * decide whether focus is requested there.
     */
    override fun setAutoPlay(value: Boolean) {
        mediaPlayer.isAutoPlay = value
    }

    override fun requestForceRefresh() {
        mediaPlayer.requestForceRefresh()
    }
    //****************播放器状态查询End******************//

    //****************播放器参数设置Start******************//
    override fun setAudioVolume(volume: Float) {
        mediaPlayer.setAudioVolume(volume)
    }

    override fun setDataSource(path: String?) {
        mediaPlayer.setDataSource(path)
    }

    override fun setDisplay(holder: SurfaceHolder?) {
        mediaPlayer.setDisplay(holder)
    }

    override fun setScreenOnWhilePlaying(on: Boolean) {
        mediaPlayer.setScreenOnWhilePlaying(on)
    }

    override fun setScreenOnWhilePlaying(on: Boolean, holder: SurfaceHolder?) {
        mediaPlayer.setScreenOnWhilePlaying(on, holder)
    }

    override fun setSurface(surface: Surface?) {
        mediaPlayer.setSurface(surface)
    }

    override fun setExactSeekEnable(enable: Boolean) {
        mediaPlayer.setExactSeekEnable(enable)
    }
    //****************播放器参数设置End******************//

    //****************播放器控制Start******************//

    override fun prepareAsync() {
        mediaPlayer.prepareAsync()
        // With auto-play on, playback can begin without start(), so focus is requested here;
        // otherwise the request waits for start().
        if (mediaPlayer.isAutoPlay) audioFocusManager.requestFocus()
    }

    override fun start() {
        mediaPlayer.start()
        // Focus is requested after the player call, every time start() runs, including resumes
        // after pause().
        audioFocusManager.requestFocus()
    }

    override fun pause() {
        mediaPlayer.pause()
        // Pausing gives up focus, so a later start() requests it again.
        audioFocusManager.releaseFocus()
    }

    override fun stop() {
        mediaPlayer.stop()
        audioFocusManager.releaseFocus()
    }

    override fun release() {
        // release() leaves audio focus as it is; only pause() and stop() release it.
        mediaPlayer.release()
    }

    override fun seekTo(msec: Long, exact: Boolean) {
        mediaPlayer.seekTo(msec, exact)
    }

    override fun setPlaybackRate(rate: Float) {
        mediaPlayer.setPlaybackRate(rate)
    }

    override fun setOption(category: Int, name: String?, value: String?) {
        mediaPlayer.setOption(category, name, value)
    }
    //****************播放器控制End******************//

    //****************播放器事件监听设置Start******************//
    override fun setOnVideoSizeChangedListener(listener: IMediaPlayer.OnVideoSizeChangedListener?) {
        mediaPlayer.setOnVideoSizeChangedListener(listener)
    }

    override fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener?) {
        mediaPlayer.setOnPreparedListener(listener)
    }

    override fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener?) {
        mediaPlayer.setOnCompletionListener(listener)
    }

    override fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener?) {
        mediaPlayer.setOnErrorListener(listener)
    }

    override fun setOnSeekCompleteListener(listener: IMediaPlayer.OnSeekCompleteListener?) {
        mediaPlayer.setOnSeekCompleteListener(listener)
    }

    override fun setOnBufferingUpdateListener(listener: IMediaPlayer.OnBufferingUpdateListener?) {
        mediaPlayer.setOnBufferingUpdateListener(listener)
    }

    override fun setOnPlayStateChangeListener(listener: IMediaPlayer.OnPlayStateChangeListener?) {
        mediaPlayer.setOnPlayStateChangeListener(listener)
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener?) {
        mediaPlayer.setOnInfoListener(listener)
    }

    override fun setOnMediaCodecSelectListener(listener: MTMediaPlayer.OnMediaCodecSelectListener?) {
        mediaPlayer.setOnMediaCodecSelectListener(listener)
    }
    //****************播放器事件监听设置End******************//

    override fun onSurfaceTextureDestroying(surface: SurfaceTexture?): Boolean {
        // The wrapped player's return value is passed back unchanged.
        return mediaPlayer.onSurfaceTextureDestroying(surface)
    }

}
