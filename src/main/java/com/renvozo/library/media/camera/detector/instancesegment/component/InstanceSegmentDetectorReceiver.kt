package com.renvozo.library.media.camera.detector.instancesegment.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants InstanceSegment detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface InstanceSegmentDetectorReceiver : CameraDetectorCallback {
    fun prepareInstanceSegmentOption(option: com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentOption, state: CameraDetectorState)

    fun isInstanceSegmentRequired(): Boolean

    fun onInstanceSegmentDetected(result: com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentResult?)
}
