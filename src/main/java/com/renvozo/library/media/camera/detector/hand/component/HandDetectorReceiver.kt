package com.renvozo.library.media.camera.detector.hand.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Hand detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface HandDetectorReceiver : CameraDetectorCallback {
    fun prepareHandOption(option: com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandOption, state: CameraDetectorState)

    fun isHandDetectionRequired(): Boolean

    fun onHandDetected(result: com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandResult?)
}
