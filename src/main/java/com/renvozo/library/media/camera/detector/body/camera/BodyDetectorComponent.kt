package com.renvozo.library.media.camera.detector.body.camera

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class BodyDetectorComponent : AbstractDetectorComponent() {

    override fun getDetectorTag(): String = "[MTHubAi]bodyDetector"

    override fun name() = "MTBodyDetectorComponent"

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // Only BodyNodesReceiver receivers run detection; any other receiver is skipped, and
        // 0 is returned either way.
        if (nodesReceiver is BodyNodesReceiver) {
            nodesReceiver.detect(option as MTBodyOption, detectorFrameData)
        }
        return 0
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ) = if (nodesReceiver is BodyNodesReceiver) nodesReceiver.isReady() else false

    override fun isOptionValid(option: MTAiEngineOption?): Boolean {
        //option 命中 mask 4 时也视为有效
        option?.let {
            // Bit 4 alone is enough to accept the option, even if the base check would reject it.
            // A null option goes straight to the base check.
            if ((option.option and 4L) != 0L) {
                return true
            }
        }
        return super.isOptionValid(option)
    }

    /**
     * The receiver must be a BodyNodesReceiver, or the cast throws ClassCastException. A null
     * engine result is passed on as null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as BodyNodesReceiver).onBodyResult(detectedResultCamera.result?.bodyResult)
    }
}
