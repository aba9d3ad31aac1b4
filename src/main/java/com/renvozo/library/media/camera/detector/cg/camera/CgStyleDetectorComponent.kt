/*
 * Connects CG style detection to the camera detector pipeline, and it is the only component here
 * that overrides isBlocking, returning true. canDetect gates on the receiver's type and readiness.
 * startDetection runs the receiver's detection and may then widen the option's mask.
 * detectWithResult forwards the cgStyle part of the combined result.
 */
package com.renvozo.library.media.camera.detector.cg.camera

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class CgStyleDetectorComponent : AbstractDetectorComponent() {

    override fun getDetectorTag(): String = "[MTHubAi]cgStyleDetector"

    override fun isBlocking(): Boolean {
        return true
    }

    override fun name() = "MTCgStyleDetectorComponent"

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        if (nodesReceiver is CgStyleNodesReceiver) {
            // The cast throws ClassCastException if the option is not an MTCgStyleOption.
            nodesReceiver.detect(option as MTCgStyleOption, detectorFrameData)

            //开启时若命中 mask 2，则同时加上 mask 4
            if (isEnabled && 0L != (2L and option.option)) {
                // The same option object is changed after detect, so this call sees the old mask
                // and later users see the new one. For example, 2 becomes 6, while 1 stays 1.
                // CgStyleDetector.fillFaceResult checks that bit 4 to decide whether to fill face
                // points.
                option.option = option.option or 4L
            }
        }
        return 0
    }

    /**
     * Any other receiver type gives false. For a CgStyleNodesReceiver, the answer is whatever its
     * isReady() returns.
     */
    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ) = if (nodesReceiver is CgStyleNodesReceiver) nodesReceiver.isReady() else false

    /**
     * The receiver must be a CgStyleNodesReceiver, or the cast throws ClassCastException. A
     * null result is forwarded as null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as CgStyleNodesReceiver).onCgStyleResult(detectedResultCamera.result?.cgStyleResult)
    }
}
