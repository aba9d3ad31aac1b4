/*
 * Routes camera detector calls for dense hair to callbacks that implement DenseHairNodesReceiver.
 * For any other callback, canDetect answers false and startDetection does nothing. For a matching
 * callback, canDetect asks it whether detection is needed, and startDetection hands it the option
 * and frame state to configure. detectWithResult later passes it the engine's dense-hair result.
 */
package com.renvozo.library.media.camera.detector.densehair.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class DenseHairDetectorComponent :
    AbstractDetectorComponent() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]denseHairDetector"
    }

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // The option cast throws if the option is not an MTDenseHairOption.
        if (nodesReceiver is DenseHairNodesReceiver) {
            nodesReceiver.configureDenseHairOption(
                option as MTDenseHairOption,
                detectorFrameData
            )
        }
        // Returns 0 whether or not a receiver was configured.
        return 0
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        return if (nodesReceiver is DenseHairNodesReceiver) {
            nodesReceiver.isDenseHairDetectRequired()
        } else false
    }

    /**
     * Precondition: the receiver must be a DenseHairNodesReceiver or the unchecked cast throws. A
     * null engine result is delivered as null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as DenseHairNodesReceiver).onDenseHairDetected(
            detectedResultCamera.result?.denseHairResult
        )
    }

    override fun isBlocking(): Boolean {
        return true
    }

    override fun name(): String {
        return "MTDenseHairDetectorComponent"
    }
}
