/*
 * Runs a guide step over video playback that keeps looping until the user taps a gesture overlay.
 * doHandle shows the overlay and arms its tap listener before handing off to the base watch logic.
 * Each time the base class calls stopPlayback, the tapped flag decides between finishing through
 * the callback and replaying the clip.
 */
package com.renvozo.chic.millennium.guide

import android.view.MotionEvent
import android.view.View
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.basecamera.task.PlaybackWatchTaskHandler
import com.renvozo.chic.basecamera.widget.GestureListenerView
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.millennium.R
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.widget.layeredimageview.LayerGesture

class GuideGestureTask(private val delayMs: Long, endPosition: Long) : PlaybackWatchTaskHandler(-1, endPosition) {

    /**
     * Set only by the overlay's tap listener and read in stopPlayback. It is never reset, so one
     * tap ends the loop for this task instance.
     */
    private var tapped = false

    private fun bindGuideGesture(view: VideoComponentView) {
        val container = view.guideContainer.findViewById<View>(R.id.guide_gesture_container)
        container.visibility = View.VISIBLE

        val gesture = view.guideContainer.findViewById<GestureListenerView>(R.id.guide_gesture)
        gesture.setOnGestureListener(object : LayerGesture.OnTapListener {
            override fun onTap(e1: MotionEvent?, e2: MotionEvent?): Boolean {
                tapped = true
                container.visibility = View.INVISIBLE
                return true
            }
        })
    }

    override fun doHandle(request: Request, callback: TaskCallback) {
        VideoComponentView.resolve(request.context)?.apply { bindGuideGesture(this) }
        super.doHandle(request, callback)
    }

    override fun canHandle(request: Request) = true

    override fun stopPlayback() {
        if (tapped) {
            callback?.onStart()
        } else {
            player?.stopVideo()
            MainThreadUtils.runDelayed(50) {
                player?.playMedia(true, delayMs)
                // Example: with endPosition 3000 and delayMs 1000, the next check is scheduled at
                // 2000.
                scheduleCheck(endPosition - delayMs)
            }
        }
    }
}
