/*
 * Runs a guide step that shows a swipe overlay while a video plays. doHandle finds the
 * VideoComponentView for the request's context, shows the gesture container and listens for a
 * right-to-left fling, then passes control to PlaybackWatchTaskHandler. gestureFinished is shared
 * between that listener and stopPlayback. Until the fling happens, each stopPlayback replays the
 * clip from durationMs. After the fling, the callback's onStart is called.
 */
package com.renvozo.chic.art.guide

import android.view.MotionEvent
import android.view.View
import com.renvozo.chic.art.R
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.basecamera.task.PlaybackWatchTaskHandler
import com.renvozo.chic.basecamera.widget.GestureListenerView
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.widget.layeredimageview.LayerGesture

/**
 * 引导手势组件
 */
class GestureGuideTask(private val durationMs: Long, endPositionMs: Long) :
    PlaybackWatchTaskHandler(durationMs, endPositionMs) {
    /**
     * Only the fling listener sets this to true, and nothing resets it.
     */
    private var gestureFinished = false

    private fun setupGuideGesture(videoComponent: VideoComponentView) {
        val containerLayout =
            videoComponent.guideContainer.findViewById<View>(R.id.guide_gesture_container).apply {
                visibility = View.VISIBLE
            }
        videoComponent.guideContainer.findViewById<GestureListenerView>(R.id.guide_gesture).apply {
            setOnGestureListener(object : LayerGesture.GestureListener {
                override fun onFlingFromRightToLeft(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    gestureFinished = true
                    // Hiding the overlay, as soon as the fling lands, ends the visual prompt.
                    containerLayout.visibility = View.INVISIBLE
                    // Returning true reports the fling as consumed.
                    return true
                }
            })
        }
    }

    /**
     * This handler accepts every request.
     */
    override fun canHandle(request: Request) = true

    override fun doHandle(request: Request, callback: TaskCallback) {
        // If no VideoComponentView resolves, no listener is set and gestureFinished can never
        // become true.
        VideoComponentView.resolve(request.context)?.let {
            setupGuideGesture(it)
        }
        super.doHandle(request, callback)
    }

    override fun stopPlayback() {
        // Until the fling happens, each stop resets the player and replays from durationMs. The
        // next check is then scheduled for the remaining span, endPosition - durationMs.
        if (!gestureFinished) {
            player?.stopVideo()
            // A 50 ms delay separates stopVideo from the next playMedia call.
            MainThreadUtils.runDelayed(50) {
                player?.playMedia(true, durationMs)
                scheduleCheck(endPosition - durationMs)
            }
        } else {
            // Once the fling has happened, the next stop hands control on through onStart instead
            // of looping.
            callback?.onStart()
        }
    }

    override fun seekToStart(videoPlayComponent: VideoPlayComponent) {
        // The first play of this guide starts at position 0.
        videoPlayComponent.playMedia(true, 0)
    }
}
