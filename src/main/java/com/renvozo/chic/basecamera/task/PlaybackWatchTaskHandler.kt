/*
 * Plays the guide video from myTestStartPoint and signals the task callback's onStart once
 * playback reaches its end. If endPosition is -1, HideOnEndListener waits for playback to finish,
 * and then hideView releases the player and hides the container. Otherwise checkRunnable polls the
 * controller position on the main thread, and stopPlayback stops the video once the end point is
 * near. The player, controller and callback fields are set in doHandle and read by these later
 * steps. stopPlayback, hideView, seekToStart and scheduleCheck are open, so subclasses can change
 * each step.
 */
package com.renvozo.chic.basecamera.task

import android.view.View
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.interceptor.Handler
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.meipaimv.mediaplayer.controller.PlayerControl
import player.callback.CompletionListener

/**
 * 负责播放控制和完成通知的任务处理类
 * 继承自Handler，用于处理与播放器相关的任务
 *
 * @property myTestStartPoint 开始播放的时间点
 * @property endPosition 结束播放的时间点
 */
open class PlaybackWatchTaskHandler(
    private val myTestStartPoint: Long,
    val endPosition: Long,
) : Handler() {

    protected var player: VideoPlayComponent? = null // 播放器实例，用于控制播放动作
    private var controller: PlayerControl? = null // 控制器实例，用于控制播放状态
    protected var callback: TaskCallback? = null // 任务完成回调，用于通知任务完成
    /**
     * A single Runnable instance lets cancel remove any pending check before another is posted.
     */
    private val checkRunnable = Runnable { checkProgress() } // 定时检查播放进度的Runnable
    /**
     * Example: with endPosition 5000, playback stops once the position reaches 4970 or more.
     */
    private var leadTime = 30L // 提前时间偏移量，用于判断何时停止播放

    /**
     * 执行进程的主要逻辑。
     * 根据当前播放时间和结束位置，决定是停止播放还是延迟检查。
     */
    private fun checkProgress() {
        // 移除旧的定时任务
        MainThreadUtils.cancel(checkRunnable)

        // Despite the names, this holds the current playback position in ms, or -1 when the player
        // is not prepared.
        val currentPosition = getRemainingTime()
        if (currentPosition == -1L) {
            // 无法获取进度，继续检查
            MainThreadUtils.runDelayed(50, checkRunnable)
            return
        }

        if (currentPosition >= endPosition - leadTime) {
            // 应该停止播放
            stopPlayback()
        } else {
            // 计算下一次检查的时间点
            val delayMs = endPosition - currentPosition
            // Example: at position 4000 with endPosition 5000, the next check runs after 1000 ms.
            // At 4980 the first branch stops playback instead.
            MainThreadUtils.runDelayed(delayMs, checkRunnable)
        }
    }

    /**
     * 获取播放器当前的播放位置。
     *
     * @return 如果播放器准备就绪，则返回当前播放位置；否则返回-1。
     */
    private fun getRemainingTime(): Long {
        // The local copy lets the nullable field be smart-cast after the isPrepared check.
        val controller = controller
        if (controller?.isPrepared == true) {
            return controller.currentPosition
        }
        return -1L
    }

    /**
     * 执行任务的主要逻辑。
     * 配置播放器和控制器，根据给定的开始和结束时间点控制播放。
     *
     * @param request 任务请求，包含播放器信息
     * @param callback 任务完成回调，用于通知任务完成
     */
    override fun doHandle(request: Request, callback: TaskCallback) {
        val videoView = VideoComponentView.resolve(request.context)
        // With no video component, the method returns without storing the callback or calling it.
        val player: VideoPlayComponent = videoView.videoComponent ?: return

        this.player = player
        this.controller = player.getController()
        this.callback = callback


        // 从指定位置开始播放
        MainThreadUtils.runOnMainThread {
            // The seek may run after the code below. That is why the first delay takes the larger
            // of the current position and the start point.
            seekToStart(player)
        }

        val controller = controller
        controller?.run {
            // 配置播放结束监听器或定时器
            if (endPosition == -1L) {
                // The -1 end position means playback runs to its natural end, and hideView is
                // called from the completion listener.
                playerCore.addCompletionListener(
                    HideOnEndListener(
                        player,
                        this@PlaybackWatchTaskHandler
                    )
                )

            } else {
                // For example, endPosition 5000 at position 1200 with start point 0 schedules the
                // first check after 3800 ms.
                val delay = endPosition - maxOf(this.currentPosition, myTestStartPoint)
                scheduleCheck(delay)
            }
        }
    }

    /**
     * 判断任务是否可以被该处理器处理。
     * 总是为true。
     *
     * @param request 任务请求
     * @return true，表示任务可以被处理
     */
    override fun canHandle(request: Request): Boolean {
        return true
    }

    /**
     * 停止播放并通知播放完成。
     * 首先停止播放器，然后通过回调通知播放完成。
     */
    open fun stopPlayback() {
        // 执行播放停止逻辑
        player?.stopVideo()
        // 通知播放完成
        MainThreadUtils.runDelayed(50) {
            // onStart serves as the completion signal and is posted 50 ms after the stop.
            callback?.onStart()
        }
    }

    open fun hideView() {
        // 释放播放器并隐藏视频容器
        player?.release()
        // The container is hidden right after release, and onStart is then called straight away
        // with no delay.
        player?.videoContainer?.visibility = View.GONE
        // 通知播放完成
        callback?.onStart()
    }
    /**
     * 从起始位置开始播放。
     *
     * @param videoPlayComponent 要播放的组件。
     */
    open fun seekToStart(videoPlayComponent: VideoPlayComponent) {
        // 确保从开始位置播放
        videoPlayComponent.playMedia(true, myTestStartPoint)
    }

    /**
     * 安排定时检查。
     * 开始定时器以周期性地检查播放进度。
     *
     * @param initialDelay 定时器的初始延迟时间。
     */
   open fun scheduleCheck(initialDelay: Long) {
        MainThreadUtils.cancel(checkRunnable)
        // Cancelling first keeps at most one check pending, even if this is called repeatedly.
        MainThreadUtils.runDelayed(initialDelay, checkRunnable)
    }

    /**
     * 播放完成时隐藏视频容器
     */
    private class HideOnEndListener(
        private val component: VideoPlayComponent,
        private val handler: PlaybackWatchTaskHandler,
    ) : CompletionListener {
        override fun onComplete() {
            component.getController()?.run {
                // The listener detaches itself so that a later completion on the same player core
                // does not call hideView again.
                this.playerCore?.removeCompletionListener(this@HideOnEndListener)
            }

            // 播放结束后隐藏视图
            handler.hideView()
        }
    }
}
