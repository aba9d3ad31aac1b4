package com.renvozo.library.media.camera.detector.densehair.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants DenseHair detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface DenseHairNodesReceiver : CameraDetectorCallback {
    fun configureDenseHairOption(option: com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption, state: CameraDetectorState)

    fun isDenseHairDetectRequired(): Boolean

    fun onDenseHairDetected(result: com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairResult?)
}
