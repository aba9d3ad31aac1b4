// Stand-in for the maker's native player interface (com.renvozo.mtplayer, not served): the members the players call.
package com.renvozo.mtplayer

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder

interface IMediaPlayer {
    val isPlaying: Boolean
    val duration: Long
    val currentPosition: Long
    val videoWidth: Int
    val videoHeight: Int

    fun setDataSource(path: String?)
    fun setDisplay(holder: SurfaceHolder?)
    fun setScreenOnWhilePlaying(on: Boolean)
    fun setScreenOnWhilePlaying(on: Boolean, holder: SurfaceHolder?)
    fun setSurface(surface: Surface?)
    fun prepareAsync()
    fun start()
    fun pause()
    fun stop()
    fun release()
    fun onSurfaceTextureDestroying(surface: SurfaceTexture?): Boolean

    fun interface OnPreparedListener { fun onPrepared(mp: IMediaPlayer) }
    fun interface OnCompletionListener { fun onCompletion(mp: IMediaPlayer): Boolean }
    fun interface OnErrorListener { fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean }
    fun interface OnInfoListener { fun onInfo(mp: IMediaPlayer, what: Int, extra: Int): Boolean }
    fun interface OnBufferingUpdateListener { fun onBufferingUpdate(mp: IMediaPlayer, percent: Int) }
    fun interface OnSeekCompleteListener { fun onSeekComplete(mp: IMediaPlayer, hasAudioSeek: Boolean) }
    fun interface OnPlayStateChangeListener { fun onPlayStateChange(state: Int) }
    fun interface OnVideoSizeChangedListener {
        fun onVideoSizeChanged(mp: IMediaPlayer, width: Int, height: Int, sarWidth: Int, sarHeight: Int)
    }
}
