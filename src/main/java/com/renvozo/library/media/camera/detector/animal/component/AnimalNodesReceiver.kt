package com.renvozo.library.media.camera.detector.animal.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Animal detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface AnimalNodesReceiver : CameraDetectorCallback {
    val isReady: Boolean

    fun detect(option: com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalOption, state: CameraDetectorState)

    fun onAnimalResult(result: com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalResult?)
}
