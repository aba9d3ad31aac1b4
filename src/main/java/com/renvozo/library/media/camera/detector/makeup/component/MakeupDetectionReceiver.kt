package com.renvozo.library.media.camera.detector.makeup.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Makeup detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface MakeupDetectionReceiver : CameraDetectorCallback {
    fun configureMakeupOption(option: com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupOption, state: CameraDetectorState)

    fun isMakeupDetectionRequired(): Boolean

    fun onMakeupDetected(result: com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupResult?)
}
