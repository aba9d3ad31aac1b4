/*
 * Plays the guide video from position 0 and ends the task on whichever comes first: the
 * buffer-info condition or the end of playback. Both paths go through completeOnce. That method
 * removes both player listeners, re-initialises the VideoComponentView, fades the guide container
 * out over durationMs and reports 301 to the callback. When the fade ends, FadeOutListener hides
 * the container and pauses the player 50 ms later. The finished flag lives on the instance, so one
 * handler completes at most once.
 */
package com.renvozo.chic.basecamera.task

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.interceptor.Handler
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.video.VideoPlayComponent
import player.callback.BufferInfoListener
import player.callback.CompletionListener

/**
 * 渐隐任务
 * 1.当前容器渐隐
 * 2.设置为不播放
 */
class FadeOutTaskHandler(private val thresholdMs: Long, private val durationMs: Long) : Handler() {

    /**
     * Runs when the alpha fade started by fadeOutView ends. Until then the container stays visible
     * while it turns transparent.
     */
    private class FadeOutListener(
        private val videoView: VideoComponentView,
        private val component: VideoPlayComponent
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)

            videoView.guideContainer.visibility = View.GONE

            // 动画结束后延迟一段时间再停止播放
            MainThreadUtils.runDelayed(50L) {
                pauseComponent(component)
            }
        }

        companion object {
            private fun pauseComponent(component: VideoPlayComponent) {
                component.pauseMedia(false)
            }
        }
    }

    /**
     * Fallback path for when playback ends before the buffer-info condition is met. It pauses the
     * player and then completes through the same single-shot path.
     */
    private class PlaybackEndListener(
        private val component: VideoPlayComponent,
        private val handler: FadeOutTaskHandler,
        private val request: Request,
        private val videoView: VideoComponentView,
        private val callback: TaskCallback
    ) : CompletionListener {
        override fun onComplete() {
            component.getController()?.run {
                playerCore?.removeCompletionListener(this@PlaybackEndListener)
            }
            component.pauseMedia(false)
            handler.completeOnce(request, videoView, component, callback)
        }
    }

    /**
     * Never reset, so a reused instance ignores later triggers.
     */
    private var finished = false

    /**
     * Both listeners are stored so that completeOnce can detach each one, whichever path fired
     * first.
     */
    private var bufferListener: BufferInfoListener? = null
    private var endListener: CompletionListener? = null

    /**
     * 视图渐隐，动画结束后隐藏视图并停止播放
     */
    private fun fadeOutView(videoView: VideoComponentView, player: VideoPlayComponent) {
        // If guideContainer is null, nothing animates, so FadeOutListener never hides the view or stops the
        // player.
        videoView.guideContainer?.animate()
            ?.alpha(0f)
            ?.setDuration(durationMs)
            ?.setListener(FadeOutListener(videoView, player))
            ?.start()
    }

    private fun completeOnce(
        request: Request,
        videoView: VideoComponentView,
        player: VideoPlayComponent,
        callback: TaskCallback
    ) {
        // Both listeners can fire for the same playback. This guard stops the second one from
        // fading the view again or reporting twice.
        if (finished) return
        finished = true

        player.getController()?.playerCore?.run {
            bufferListener?.let { removeBufferInfoListener(it) }
            endListener?.let { removeCompletionListener(it) }
        }

        VideoComponentView.resolve(request.context).initView()

        fadeOutView(videoView, player)

        callback.onComplete(301)
    }

    override fun doHandle(request: Request, callback: TaskCallback) {
        val videoView: VideoComponentView? = VideoComponentView.resolve(request.context)

        // With no view or no player component, the method returns without calling the callback.
        if (videoView == null) return

        val player: VideoPlayComponent? = videoView.videoComponent
        if (player == null) return
        player.playMedia(true, 0L)
        player.getController()?.playerCore?.addBufferInfoListener(object : BufferInfoListener {
            override fun onBufferInfo(what: Int, extra1: Long, extra2: Long) {
                // Example: with thresholdMs 500, extra1 9600 and extra2 10000, the difference is
                // 400, which is at most 500, so the task completes.
                if (extra2 - extra1 <= thresholdMs) {
                    player.getController()?.playerCore?.removeBufferInfoListener(this)

                    // The player is paused at once only when the threshold is shorter than the
                    // fade. Otherwise it keeps playing during the fade until FadeOutListener
                    // pauses it.
                    if (thresholdMs < durationMs) {
                        player.pauseMedia(false)
                    }

                    completeOnce(request, videoView, player, callback)
                }
            }
        }.also { bufferListener = it })

        player.getController()?.playerCore?.addCompletionListener(
            PlaybackEndListener(
                component = player,
                handler = this@FadeOutTaskHandler,
                request = request,
                videoView = videoView,
                callback = callback
            ).also { endListener = it }
        )
    }

    /**
     * Accepts every request.
     */
    override fun canHandle(request: Request): Boolean {
        return true
    }
}
