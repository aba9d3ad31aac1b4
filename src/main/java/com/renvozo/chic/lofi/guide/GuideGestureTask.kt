/*
 * Shows a gesture guide over video playback and keeps replaying a section until the user taps it.
 * doHandle accepts every request, reveals the guide container on the resolved VideoComponentView
 * and then hands off to the base playback-watch flow. The tap listener set in showGuide sets the
 * shared tap flag and hides the container. stopPlayback reads that flag on each call: before the
 * first tap it loops playback, and after it calls callback's onStart.
 */
package com.renvozo.chic.lofi.guide

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.basecamera.task.PlaybackWatchTaskHandler
import com.renvozo.chic.basecamera.widget.GestureListenerView
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.lofi.R
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.widget.layeredimageview.LayerGesture
import kotlin.math.roundToInt

class GuideGestureTask(private val duration: Long, endPos: Long) : PlaybackWatchTaskHandler(-1, endPos) {

    /**
     * Set only by the guide's tap listener and never reset, so once the guide is tapped every
     * later stopPlayback goes to callback's onStart.
     */
    private var tap: Boolean = false

    override fun canHandle(request: Request): Boolean {
        return true
    }

    override fun doHandle(request: Request, callback: TaskCallback) {
        val view = VideoComponentView.resolve(request.context)
        // Without a resolvable view no guide is shown, but the base handling still runs.
        if (view != null) {
            showGuide(view)
        }
        super.doHandle(request, callback)
    }

    private fun showGuide(cameraGuideCallback: VideoComponentView) {
        val container = cameraGuideCallback.guideContainer.findViewById<View>(R.id.guide_gesture_container)
        container.visibility = View.VISIBLE
        val gestureView = cameraGuideCallback.guideContainer.findViewById<GestureListenerView>(R.id.guide_gesture)
        val tipsTv = cameraGuideCallback.guideContainer.findViewById<TextView>(R.id.tv_guide_tips)
        val params = tipsTv.layoutParams as ViewGroup.MarginLayoutParams
        // The bottom margin is 22% of the chosen screen dimension, so 2400 gives 528.
        params.bottomMargin = ((if (DisplayUtils.isFullDisplayScreen()) DisplayUtils.getScreenSize() else DimenUtils.getScreenHeight()) * 0.22f).roundToInt()
        tipsTv.layoutParams = params
        gestureView.setOnGestureListener(object : LayerGesture.OnGestureListener() {
            override fun onTap(event1: MotionEvent?, event2: MotionEvent?): Boolean {
                tap = true
                container.visibility = View.INVISIBLE
                return true
            }
        })
    }


    override fun stopPlayback() {
        if (!tap) {
            player?.pauseMedia()
            // replay from the guide position shortly after pausing and watch for its end
            MainThreadUtils.runDelayed(50) {
                player?.playMedia(true, duration)
                // With endPosition 3000 and duration 1000 this passes 2000.
                scheduleCheck(endPosition - duration)
            }
        } else {
            callback?.onStart()
        }
    }


}
