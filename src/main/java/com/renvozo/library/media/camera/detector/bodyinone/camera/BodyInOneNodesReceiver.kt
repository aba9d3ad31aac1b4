package com.renvozo.library.media.camera.detector.bodyinone.camera

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants BodyInOne detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface BodyInOneNodesReceiver : CameraDetectorCallback {
    fun detect(option: com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneOption, state: CameraDetectorState)

    fun isReady(): Boolean

    fun onBodyInOneResult(result: com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneResult?)
}
