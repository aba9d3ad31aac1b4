/*
 * Links the ornament detector to camera callbacks that implement OrnamentDetectionReceiver.
 * Through canDetect, such a receiver decides whether ornament detection runs; it can then tune the
 * option in startDetection and receives ornamentResult in detectWithResult. Receivers of other
 * types are refused in canDetect and ignored in startDetection.
 */
package com.renvozo.library.media.camera.detector.ornament.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class OrnamentDetectorComponent : AbstractDetectorComponent() {
    override fun getDetectorTag(): String {
        return "[MTHubAi]ornamentDetector"
    }

    /**
     * Returns 0 whether or not the receiver matched. A matching receiver must receive an
     * MTOrnamentOption, or the cast throws.
     */
    override fun startDetection(nodesReceiver: CameraDetectorCallback, option: MTAiEngineOption, detectorFrameData: CameraDetectorState): Long {
        if (nodesReceiver is OrnamentDetectionReceiver) {
            nodesReceiver.configureOrnamentOption(option as MTOrnamentOption, detectorFrameData)
        }
        return 0
    }

    /**
     * Only an ornament receiver can return true here, by way of isOrnamentDetectionRequired.
     */
    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        return if (nodesReceiver is OrnamentDetectionReceiver) {
            nodesReceiver.isOrnamentDetectionRequired()
        } else {
            false
        }
    }

    /**
     * Casts without checking, relying on canDetect having accepted this receiver; a null engine
     * result gives a null ornamentResult.
     */
    override fun detectWithResult(nodesReceiver: CameraDetectorCallback, detectedResultCamera: MTCameraDetectorResult, detectorFrameData: CameraDetectorState) {
        (nodesReceiver as OrnamentDetectionReceiver).onOrnamentDetected(detectedResultCamera.result?.ornamentResult)
    }

    override fun name(): String {
        return "MTOrnamentDetectorComponent"
    }
}
