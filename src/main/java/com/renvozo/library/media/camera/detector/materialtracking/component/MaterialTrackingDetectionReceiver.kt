package com.renvozo.library.media.camera.detector.materialtracking.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants MaterialTracking detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface MaterialTrackingDetectionReceiver : CameraDetectorCallback {
    fun configureMaterialTrackingOption(option: com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialTrackingOption, state: CameraDetectorState)

    fun isMaterialTrackingRequired(): Boolean

    fun onMaterialTrackingDetected(result: com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialTrackingResult?)
}
