/*
 * Wraps one video player for a host ViewGroup: it creates or adopts a texture view, builds a
 * PlayerControl on it and drives play, pause, stop and release while mirroring progress into a
 * VideoInfo that is shared through VideoPlayManager. Play requests pass checkCanPlay, then
 * playMediaInternal, which either resumes a paused controller or restarts it, restores the saved
 * seek position and attaches listeners. Those listeners and the pause path write numeric states
 * and positions through updateVideoState and forward events to VideoPlayCallback. The seek flags
 * link the restore step to the start callback, so a restored seek must finish before a resume is
 * reported.
 */
package com.renvozo.chic.video

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.framework.R
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.widget.CustomVideoTextureView
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.meipaimv.mediaplayer.controller.DefaultMediaPlayer
import com.renvozo.meipaimv.mediaplayer.controller.PlayerControl
import com.renvozo.meipaimv.mediaplayer.controller.ProxyPlayer
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.meipaimv.mediaplayer.view.TextureVideoSurface
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView
import player.callback.BufferingListener
import player.callback.SeekListener
import player.callback.StateListener
import video.player.util.VideoPlayerLog

open class VideoPlayComponent constructor(
    val videoContainer: ViewGroup,
    var textureView: VideoTextureView?,
    var playManager: VideoPlayManager?,
    private val scaleType: ScaleType = ScaleType.CENTER_CROP,
    private val renderMode: Int = 0,
    var tag: String = ""
) {
    /**
     * Key under which VideoPlayManager stores this component's VideoInfo; it is set only by
     * setVideoSource.
     */
    protected var videoInfoId: Any? = null
    var videoPath: String? = null
        private set

    /**
     * Cleared at the start of each playMediaInternal call; it is not set anywhere in this class.
     */
    var pendingPlay: Boolean = false
    private var mediaController: PlayerControl? = null

    private var lottieView: LottieAnimationView? = null
    var coverView: View? = null

    var listener: VideoPlayCallback? = null

    /**
     * Main-thread handler for delayed play: a message with what 100 calls playMedia with seek 0
     * and reads its flags and tag from the message bundle. The callback returns false, so the
     * Handler's own handleMessage still runs afterwards. release and pauseMedia drop all pending
     * messages, so a queued play cannot fire after either call.
     */
    private val delayPlayHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback {
            if (it.what == 100) {
                playMedia(it.data.getBoolean("updatePrepareUI"),
                    0L,
                    isFromAutoPlay = it.data.getBoolean("isFromAutoPlay"),
                    isForcePlayInFirst = it.data.getBoolean("isForcePlayInFirst", false),
                    mediaTag = it.data.getString("tag"))
            }
            return@Callback false
        })
    }

    /**
     * Set by the seek listener once a seek callback arrives; together with needSeek it decides
     * whether a start is reported as resume or error.
     */
    private var seekComplete: Boolean = false
    private var needSeek: Boolean = false

    fun getController(): PlayerControl? {
        return mediaController
    }

    /**
     * Returns the cover view when one is set, and the container otherwise.
     */
    val playbackView: View
        get() = coverView ?: videoContainer

    fun isPendingPlay(): Boolean {
        return pendingPlay
    }

    init {
        VideoPlayerLog.enable()
        // Without a supplied texture view, initTextureView builds one and the controller.
        // Otherwise the given view is adopted in place and only wrapped in a surface.
        if (textureView == null) {
            initTextureView()
        } else {
            textureView?.setScaleType(scaleType)
            val surface = TextureVideoSurface(videoContainer.context, textureView)
            playManager?.addAliveVideoComponent(this)
            //初始化控制器
            initController(surface)
        }
    }

    fun getVideoInfo(): VideoInfo {
        // If no VideoInfo exists for videoInfoId, a new one is created and stored. When
        // playManager is null nothing is stored, so each call returns a fresh VideoInfo and saved
        // state does not persist.
        var videoInfo = playManager?.getVideoInfo(videoInfoId)
        if (videoInfo == null) {
            videoInfo = VideoInfo()
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("VideoPlayComponent$this", "创建videoInfo:$videoInfo videoInfoId=$videoInfoId")
            }
            playManager?.putVideoInfo(videoInfoId, videoInfo)
        }
        return videoInfo
    }

    fun isControllerPreparing(): Boolean {
        return mediaController?.isPaused ?: false
    }

    fun isPlaying(): Boolean {
        return mediaController?.isPlaying ?: false
    }

    fun isControllerReady(): Boolean {
        return mediaController?.isPrepared ?: false
    }

    fun canUseCustomTexture(): Boolean {
        return true
    }

    /**
     * Order matters: pending play messages go first, then the controller is stopped and dropped,
     * and then the texture view is detached. A later playMediaInternal finds no controller and
     * rebuilds both through initTextureView.
     */
    fun release() {
        delayPlayHandler.removeCallbacksAndMessages(null)
        mediaController?.stop()
        mediaController = null
        textureView?.clearVideoInfo()
        textureView?.let {
            if (it.parent != null) {
                (it.parent as ViewGroup).removeView(it)
            }
        }
        textureView = null
    }

    /**
     * 暂停视频播放
     *
     * @param isSendListener 是否发送回调
     */
    fun pauseMedia(isSendListener: Boolean = true, mediaTag: String? = null, position: Long = -1) {
        // A position of -1 means no seek. When a seek is done it runs before updateVideoState, so
        // the position that gets saved reflects the seek target.
        delayPlayHandler.removeCallbacksAndMessages(null)
        mediaController?.let {
            if (it.isPlaying) {
                it.pause()
            }
            if (position != -1L) {
                it.seekTo(position, false)
            }
            updateVideoState(103)
            if (isSendListener) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("VideoPlayComponent$this", "视频状态监听：onMediaPause ,tag:$mediaTag")
                }
                listener?.onVideoComplete()
            }
        }

    }

    open fun playMedia(
        updatePrepareUI: Boolean = true,
        seekTime: Long = -1,
        isFromAutoPlay: Boolean = false,
        isForcePlayInFirst: Boolean = false,
        mediaTag: String? = null
    ) {
        // Ignored when there is no path or the controller is already playing.
        if (!checkCanPlay(mediaTag)) {
            return
        }
        playMediaInternal(updatePrepareUI, seekTime, mediaTag)
    }

    protected fun playMediaInternal(updatePrepareUI: Boolean, seekTime: Long, mediaTag: String?) {
        // A null controller is rebuilt, together with a new texture view, before playback
        // continues.
        pendingPlay = false
        if (mediaController == null) {
            initTextureView()
        } else {
            // A paused controller only resumes, after an optional seek, and the method returns
            // early. That skips listener setup, the seek restore, setPlayingComponent and the UI
            // state update.
            if (mediaController?.isPaused == true) {
                if (seekTime != -1L) {
                    mediaController?.seekTo(seekTime, false)
                }
                mediaController?.start()
                return
            }
            // Asks the manager to pause whatever else is playing, then stops this controller so it
            // restarts from a clean state.
            playManager?.pauseCurrentPlaying(mediaTag)
            mediaController?.stop()
        }


        mediaController?.let { controller ->
            if (controller.isCompleted) {
                controller.setDataSource { videoPath }
                controller.playerCore.addSeekListener(object : SeekListener {
                    override fun seekTo(position: Long) {
                    }

                    // seekComplete becomes true whatever value the success argument has.
                    override fun setSeekEnabled(success: Boolean) {
                        seekComplete = true
                        if (AppSwitches.isNetEnvironmentFlag()) {
                            Debug.d("VideoPlayComponent${this@VideoPlayComponent}", "进度定位监听onSeekComplete ,tag:$mediaTag")
                        }
                    }

                })
                controller.playerCore.addBufferingListener(object : BufferingListener {
                    override fun onBufferingChanged(state: Int, buffering: Boolean) {
                    }

                    // The buffering indicator is hidden on this callback and on buffer updates,
                    // and shown on buffer progress.
                    override fun onBufferingEnabled(buffering: Boolean) {
                        updateLottieState(false)
                    }

                    override fun onBufferProgress(extent: Long, complete: Boolean) {
                        updateLottieState(true)
                    }
                })
                controller.playerCore.addBufferUpdateListener { _, _, _ ->
                    updateLottieState(false)
                }
                // This progress callback pauses without notifying the listener, turns off
                // retry-start on the VideoInfo and then reports onVideoRelease.
                controller.playerCore.addProgressListener { _, _, _ ->
                    pauseMedia(isSendListener = false, mediaTag = mediaTag)
                    getVideoInfo().setNeedReTryStart(false)
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d("VideoPlayComponent$this", "视频状态监听：onMediaError,tag:$mediaTag")
                    }
                    listener?.onVideoRelease()
                }
                controller.playerCore.addCompletionListener {
                    updateVideoState(104)
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d("VideoPlayComponent$this", "视频状态监听：onMediaComplete,tag:$mediaTag")
                    }
                    listener?.onVideoPause()
                }
                controller.playerCore.addStateListener(object : StateListener {
                    override fun onVisibilityChanged(visibility: Boolean) {
                        updateVideoState(102)
                        if (AppSwitches.isNetEnvironmentFlag()) {
                            Debug.d(
                                "VideoPlayComponent${this@VideoPlayComponent}",
                                "视频状态监听：onVideoToStart   ,tag:$mediaTag  state=" + getVideoInfo().getVideoState()
                            )
                        }
                        listener?.onVideoPrepared()
                    }

                    override fun onStateChanged(firstStart: Boolean, restart: Boolean) {
                        // If a restored seek was requested but no seek callback has arrived yet,
                        // the start is reported as onVideoError instead of resume.
                        if (needSeek && !seekComplete) {
                            listener?.onVideoError()
                            if (AppSwitches.isNetEnvironmentFlag()) {
                                Debug.d(
                                    "VideoPlayComponent${this@VideoPlayComponent}",
                                    "视频状态监听：onVideoStarted回调条件不满足isNeedSeek:" + needSeek + ",isSeekComplete:"
                                            + seekComplete + " ,tag:" + mediaTag
                                )
                            }
                        } else {
                            updateVideoState(102)
                            if (AppSwitches.isNetEnvironmentFlag()) {
                                Debug.d(
                                    "VideoPlayComponent${this@VideoPlayComponent}",
                                    "视频状态监听：onVideoStarted   firstStart：$firstStart ,tag:$mediaTag state=" + getVideoInfo().getVideoState()
                                )
                            }
                            listener?.onVideoResume()
                        }
                    }
                })
            }
            // Both flags are reset before each start so that a previous playback's seek cannot
            // affect this one.
            needSeek = false
            seekComplete = false
            val videoInfo = getVideoInfo()
            if (videoInfo != null) {
                if (seekTime != -1L) {
                    videoInfo.setVideoSeek(seekTime)
                }
                videoInfo.apply {
                    setNeedReTryStart(true)
                    // Restores the saved position only when it is non-zero and differs from both
                    // the end and the current position. Example: saved 5000, duration 20000,
                    // current 0 gives a seek to 5000. Saved 20000 equals the duration, so the
                    // video starts from the controller's own position.
                    if (getVideoSeek() != 0L && getVideoSeek() != controller.duration && getVideoSeek() != controller
                            .currentPosition
                    ) {
                        needSeek = true
                        if (AppSwitches.isNetEnvironmentFlag()) {
                            Debug.d("VideoPlayComponent${this@VideoPlayComponent}", "视频状态监听：isNeedSeek:$needSeek ,tag:$mediaTag")
                        }
                        controller.seekTo(getVideoSeek(), false)
                    }
                }
            }
            if (textureView?.visibility != View.VISIBLE) {
                textureView?.visibility = View.VISIBLE
            }

            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("VideoPlayComponent$this", "开始播放 videoInfo：$videoInfo ,tag:$mediaTag")
            }
            controller.start()
        }

        // Registers this component as the current player even if the controller was null and
        // nothing was started.
        playManager?.setPlayingComponent(this)

        if (updatePrepareUI) {
            updateVideoState(101)
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("VideoPlayComponent$this", "视频状态监听：onMediaStart   updatePrepareUI：$updatePrepareUI ,tag:$mediaTag")
        }

        listener?.onFullScreenChanged(updatePrepareUI)
    }

    fun suspendPlayer() {
        mediaController?.prepare()
    }

    fun setVolume(value: Float) {
        mediaController?.setVolume(value)
    }

    fun stopVideo(mediaTag: String? = null) {
        // The manager's playing component is cleared only when a controller exists.
        if (mediaController != null) {
            stopVideoInternal(mediaTag)
            playManager?.setPlayingComponent(null)
        }
    }

    fun stopVideoInternal(mediaTag: String? = null) {
        mediaController?.let {
            // pauseMedia runs with its default isSendListener of true, so the listener is notified
            // before the controller stops.
            pauseMedia(mediaTag = mediaTag)
            it.stop()
            Debug.i("VideoPlayComponent", "停止播放stopVideo$this，controller:${getController()} ,tag:$mediaTag")
        }
    }

    fun setVideoSource(videoPath: String?, videoInfoId: String?) {
        this.videoPath = videoPath
        this.videoInfoId = videoInfoId
    }

    fun checkCanPlay(mediaTag: String?): Boolean {
        if (this.videoPath.isNullOrEmpty()) {
            return false
        }
        if (mediaController != null && mediaController?.isPlaying == true) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("VideoPlayComponent", "已经正在播放 return$this ,tag:$mediaTag")
            }
            return false
        }
        return true
    }

    /**
     * If VideoPlayManager.isSdCardChecking is false, a ProxyPlayer is tried first, and any
     * Throwable from its constructor falls back to DefaultMediaPlayer. Otherwise
     * DefaultMediaPlayer is always used. In both branches an old controller of the other type is
     * stopped before it is replaced. Exact seek is enabled in both branches, and the controller is
     * muted whenever the AppSwitches flag is on.
     */
    private fun initController(surface: TextureVideoSurface?) {
        VideoPlayManager.checkSdCardMemory()
        if (!VideoPlayManager.isSdCardChecking()) {
            val oldPlayer = mediaController
            if (oldPlayer is DefaultMediaPlayer) {
                oldPlayer?.stop()
            }
            mediaController = try {
                ProxyPlayer(BaseApplication.getApplication(), surface)
            } catch (e: Throwable) {
                DefaultMediaPlayer(BaseApplication.getApplication(), surface)
            }
            mediaController?.setExactSeekEnable(true)
        } else {
            val oldPlayer = mediaController
            if (oldPlayer is ProxyPlayer) {
                oldPlayer?.stop()
            }
            mediaController = DefaultMediaPlayer(BaseApplication.getApplication(), surface)
            mediaController?.setExactSeekEnable(true)
        }
        if (AppSwitches.isNetEnvironmentFlag()) {
            mediaController?.setMuted(true)
        }
        mediaController?.setStreamType(renderMode)
    }

    private fun initTextureView() {
        var surface: TextureVideoSurface? = null
        // canUseCustomTexture always returns true here; if it returned false, the controller would
        // be built with a null surface.
        if (canUseCustomTexture()) {
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            if (textureView != null) {
                videoContainer.removeView(this.textureView)
            }

            val context =
                GlideExt.unwrapContext(videoContainer.context)
            textureView =
                CustomVideoTextureView(context)
            textureView?.id = R.id.component_video_texture_view
            textureView?.setScaleType(scaleType)
            // Inserted at index 0 with MATCH_PARENT, so the texture fills the container and sits
            // beneath any children added later, such as a cover.
            videoContainer.addView(textureView, 0, params)
            surface =
                TextureVideoSurface(videoContainer.context, textureView)
            playManager?.addAliveVideoComponent(this)
        }
        //初始化控制器
        initController(surface)
    }

    private fun updateVideoState(state: Int) {
        // Every state is stored first; only 103 and 104 also change the saved seek and duration.
        val videoInfo = getVideoInfo() ?: return
        videoInfo.setVideoState(state)
        when (state) {
            103 -> {
                val controller: PlayerControl = mediaController ?: return
                val lastSeek: Long = controller.currentPosition
                val duration: Long = controller.duration
                // Example: position 5000 of 20000 saves seek 5000. A position of 0, or one equal
                // to the duration, keeps the previously saved seek.
                if (lastSeek != 0L && duration != lastSeek) {
                    videoInfo.setVideoSeek(lastSeek)
                }
                // A duration of 0 is not saved, so an unprepared controller cannot overwrite a
                // known duration.
                if (duration != 0L) {
                    videoInfo.setVideoDuration(duration)
                }
            }
            104 -> {
                // Resets the seek to 0 and the duration to Long.MAX_VALUE, so the next play does
                // not restore an end position.
                videoInfo.setVideoSeek(0)
                videoInfo.setVideoDuration(Long.MAX_VALUE)
            }
        }
    }

    private fun updateLottieState(visible: Boolean) {
        // Does nothing without a view. Visibility and animation are changed only when they differ
        // from the target, which avoids restarting a running animation.
        val lottieView = lottieView ?: return
        if (visible) {
            if (lottieView.visibility != View.VISIBLE) {
                lottieView.visibility = View.VISIBLE
            }
            if (!lottieView.isAnimating) {
                lottieView.playAnimation()
            }
        } else {
            if (lottieView.isAnimating) {
                lottieView.cancelAnimation()
            }
            if (lottieView.visibility == View.VISIBLE) {
                lottieView.visibility = View.GONE
            }
        }
    }

}
