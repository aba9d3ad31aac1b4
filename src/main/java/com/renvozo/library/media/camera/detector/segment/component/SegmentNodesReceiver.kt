package com.renvozo.library.media.camera.detector.segment.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Segment detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface SegmentNodesReceiver : CameraDetectorCallback {
    fun detectSegment(option: com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption, state: CameraDetectorState)

    fun isSegmentReady(): Boolean

    fun onSegmentModeChanged(enabled: Boolean)

    fun setSegmentResult(result: com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult?)
}
