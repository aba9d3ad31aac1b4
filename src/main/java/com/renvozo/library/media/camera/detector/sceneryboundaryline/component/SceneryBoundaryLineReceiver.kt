package com.renvozo.library.media.camera.detector.sceneryboundaryline.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants SceneryBoundaryLine detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface SceneryBoundaryLineReceiver : CameraDetectorCallback {
    fun beforeSceneryBoundaryLineDetect(option: com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineOption, state: CameraDetectorState)

    fun isSceneryBoundaryLineRequired(): Boolean

    fun onSceneryBoundaryLineDetected(result: com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineResult?)
}
