package com.renvozo.library.media.camera.detector.body.camera

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Body detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface BodyNodesReceiver : CameraDetectorCallback {
    fun detect(option: com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyOption, state: CameraDetectorState)

    fun isReady(): Boolean

    fun onBodyResult(result: com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyResult?)
}
