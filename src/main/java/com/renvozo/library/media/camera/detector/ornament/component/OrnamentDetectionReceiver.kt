package com.renvozo.library.media.camera.detector.ornament.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Ornament detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface OrnamentDetectionReceiver : CameraDetectorCallback {
    fun configureOrnamentOption(option: com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentOption, state: CameraDetectorState)

    fun isOrnamentDetectionRequired(): Boolean

    fun onOrnamentDetected(result: com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentResult?)
}
