/*
 * Connects scenery boundary line detection to camera callbacks. canDetect asks a
 * SceneryBoundaryLineReceiver whether it wants the result, and startDetection hands it the option
 * and frame state beforehand. detectWithResult then passes it the scenery boundary line result
 * after the engine runs. canDetect and startDetection skip receivers of any other type.
 */
package com.renvozo.library.media.camera.detector.sceneryboundaryline.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class SceneryBoundaryLineDetectorComponent : AbstractDetectorComponent() {
    /**
     * The cast has no check, so a receiver that is not a SceneryBoundaryLineReceiver throws
     * ClassCastException here. A null engine result reaches the receiver as null.
     */
    override fun detectWithResult(nodesReceiver: CameraDetectorCallback, detectedResultCamera: MTCameraDetectorResult, detectorFrameData: CameraDetectorState) {
        (nodesReceiver as SceneryBoundaryLineReceiver).onSceneryBoundaryLineDetected(detectedResultCamera.result?.sceneryBoundaryLineResult)
    }

    override fun name(): String = "MTSceneryBoundaryLineDetectorComponent"

    override fun getDetectorTag(): String = "[MTHubAi]sceneryBoundaryLineDetector"

    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is SceneryBoundaryLineReceiver) {
            return nodesReceiver.isSceneryBoundaryLineRequired()
        }
        return false
    }

    /**
     * Returns 0 whether or not the receiver was called.
     */
    override fun startDetection(nodesReceiver: CameraDetectorCallback, option: MTAiEngineOption, detectorFrameData: CameraDetectorState): Long {
        if (nodesReceiver is SceneryBoundaryLineReceiver) {
            nodesReceiver.beforeSceneryBoundaryLineDetect(option as MTSceneryBoundaryLineOption, detectorFrameData)
        }
        return 0
    }
}
