/*
 * Routes camera detector calls for DL3D to callbacks that implement Dl3dNodesReceiver. canDetect
 * defers to the receiver's own check and answers false for other callbacks. startDetection lets a
 * matching receiver configure the option, and detectWithResult delivers the engine's dl3dResult.
 * It does not override isBlocking, unlike the dense-hair component.
 */
package com.renvozo.library.media.camera.detector.dl3d.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class Dl3dDetectorComponent :
    AbstractDetectorComponent() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]dl3dDetector"
    }

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // Other callbacks are skipped silently. The cast throws if the option is not an
        // MTDL3DOption.
        if (nodesReceiver is Dl3dNodesReceiver) {
            nodesReceiver.configureDl3dOption(
                option as MTDL3DOption,
                detectorFrameData
            )
        }
        // Always 0, configured or not.
        return 0
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        return if (nodesReceiver is Dl3dNodesReceiver) {
            nodesReceiver.isDl3dDetectRequired()
        } else false
    }

    /**
     * The receiver must be a Dl3dNodesReceiver or the cast throws. A missing engine result is
     * passed on as null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as Dl3dNodesReceiver).onDl3dDetected(
            detectedResultCamera.result?.dl3dResult
        )
    }

    override fun name(): String {
        return "MTDL3DDetectorComponent"
    }
}
