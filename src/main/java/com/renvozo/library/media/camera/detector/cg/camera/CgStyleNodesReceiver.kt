package com.renvozo.library.media.camera.detector.cg.camera

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants CgStyle detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface CgStyleNodesReceiver : CameraDetectorCallback {
    fun detect(option: com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleOption, state: CameraDetectorState)

    fun isReady(): Boolean

    fun onCgStyleResult(result: com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleResult?)
}
