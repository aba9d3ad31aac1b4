/*
 * Loops a playback segment until the device is shaken. doHandle starts a shake detector,
 * unregisters it when the context's lifecycle is destroyed, shows the guide container after 50 ms,
 * then hands on to the base handler. In stopPlayback the segment replays from its start unless
 * onShake has set guideShown, in which case the callback's onStart is called.
 */
package com.renvozo.chic.silk.playback

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.renvozo.chic.appconfig.SensorShakeDetector
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.basecamera.task.PlaybackWatchTaskHandler
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.silk.R
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.video.VideoPlayComponent

class VideoGuideTask(start: Long, end: Long) : PlaybackWatchTaskHandler(start, end), SensorShakeDetector
.ShakeCallback {

    private var orientationSensor: SensorShakeDetector? = null
    private var guideShown = false
    private var guideContainer: View? = null
    private val startTime = start

    override fun doHandle(request: Request, callback: TaskCallback) {
        val context = request.context
        if (context != null) {
            this.orientationSensor = SensorShakeDetector(context, 800).apply {
                setCallback(this@VideoGuideTask)
            }
            // Without a shake the listener is released with the screen.
            (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) orientationSensor?.unregisterSensors()
            })
        }
        // If resolve gives null, no guide is shown and guideContainer stays null, so onShake's
        // hide does nothing.
        val cameraGuideCallback = VideoComponentView.resolve(request.context)
        if (cameraGuideCallback != null) {
            MainThreadUtils.runDelayed(50) {
                guideContainer =
                    cameraGuideCallback.guideContainer?.findViewById<View>(R.id.silk_guide_container)?.apply {
                        this.visibility = View.VISIBLE
                    }
            }
        }
        super.doHandle(request, callback)
    }

    override fun stopPlayback() {
        if (guideShown) {
            callback?.onStart()
        } else {
            player?.pauseMedia()
            // Playback restarts at startTime 50 ms after the pause, and a check is scheduled for
            // the segment length. For example, a segment from 2000 to 5000 gives 3000.
            MainThreadUtils.runDelayed(50L) {
                player?.playMedia(true, startTime)
                scheduleCheck(endPosition - startTime)
            }
        }
    }

    override fun isEnabled(): Boolean = false

    override fun seekToStart(videoPlayComponent: VideoPlayComponent) {
        // Seeking to the start uses position 0, not startTime.
        videoPlayComponent.playMedia(true, 0L)
    }

    override fun canHandle(request: Request): Boolean {
        return true
    }

    override fun onOrientation(azimuth: Double, pitch: Double, roll: Double) {}

    /**
     * 摇一摇后隐藏引导并停止监听，任务不移除，播放结束时根据标记决定是否回调
     */
    override fun onShake() {
        guideContainer?.visibility = View.GONE
        guideShown = true
        // Clearing the callback stops later shakes from acting, and the ON_DESTROY observer then
        // only unregisters again.
        orientationSensor?.setCallback(null)
        orientationSensor?.unregisterSensors()
    }
}
