/*
 * Passes material tracking work between the detection pipeline and camera callbacks, acting only
 * on MaterialTrackingDetectionReceiver instances. canDetect defers to the receiver's
 * isMaterialTrackingRequired, and startDetection lets the receiver configure the option for the
 * current frame. detectWithResult hands over the engine's materialResult, which may be null. name
 * and getDetectorTag supply fixed identifiers.
 */
package com.renvozo.library.media.camera.detector.materialtracking.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialTrackingOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class MaterialTrackingDetectorComponent : AbstractDetectorComponent() {
    override fun getDetectorTag(): String = "[MTHubAi]materialTrackingDetector"

    /**
     * Receivers of other types are skipped without error. A material tracking receiver requires
     * option to be an MTMaterialTrackingOption, otherwise the cast throws.
     */
    override fun startDetection(nodesReceiver: CameraDetectorCallback, option: MTAiEngineOption, detectorFrameData: CameraDetectorState): Long {
        if (nodesReceiver is MaterialTrackingDetectionReceiver) {
            nodesReceiver.configureMaterialTrackingOption(option as MTMaterialTrackingOption, detectorFrameData)
        }
        return 0
    }

    /**
     * Returning false for other receivers keeps them out of detectWithResult, whose cast assumes
     * the receiver type.
     */
    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        return if (nodesReceiver is MaterialTrackingDetectionReceiver) {
            nodesReceiver.isMaterialTrackingRequired()
        } else {
            false
        }
    }

    /**
     * A null engine result gives the receiver a null materialResult instead of throwing.
     */
    override fun detectWithResult(nodesReceiver: CameraDetectorCallback, detectedResultCamera: MTCameraDetectorResult, detectorFrameData: CameraDetectorState) {
        (nodesReceiver as MaterialTrackingDetectionReceiver).onMaterialTrackingDetected(detectedResultCamera.result?.materialResult)
    }

    override fun name(): String {
        return "MTMaterialTrackingDetectorComponent"
    }
}
