package com.renvozo.library.media.camera.detector.hair.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Hair detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface HairDetectionReceiver : CameraDetectorCallback {
    fun detectHair(option: com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairOption, state: CameraDetectorState)

    fun isHairReady(): Boolean

    fun setHairResult(result: com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairResult?)
}
