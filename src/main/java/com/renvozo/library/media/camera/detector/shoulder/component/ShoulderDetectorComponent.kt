/*
 * Connects shoulder detection to render nodes implementing ShoulderNodesReceiver. canDetect asks
 * each node whether it is ready, startDetection hands it the shoulder option and frame, and
 * detectWithResult passes back the shoulder part of the engine result.
 */
package com.renvozo.library.media.camera.detector.shoulder.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class ShoulderDetectorComponent : AbstractDetectorComponent() {

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // Other receiver types are skipped, and 0 is returned either way.
        if (nodesReceiver is ShoulderNodesReceiver) {
            nodesReceiver.detectShoulder(option as MTShoulderOption, detectorFrameData)
        }
        return 0L
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        if (nodesReceiver is ShoulderNodesReceiver) {
            return nodesReceiver.isShoulderReady()
        }
        // Receivers of any other type are never reported as ready.
        return false
    }

    /**
     * The receiver must be a ShoulderNodesReceiver or the cast throws. With no engine result, null
     * is forwarded.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as ShoulderNodesReceiver).setShoulderResult(detectedResultCamera.result?.shoulderResult)
    }

    override fun getDetectorTag() = "[MTHubAi]shoulderDetector"

    override fun name() = "MTShoulderDetectorComponent"
}
