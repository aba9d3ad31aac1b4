/*
 * Connects the generic detector component callbacks to an AnchorGenerationNodesReceiver. canDetect
 * reports the receiver's readiness, startDetection passes it the anchor generation option and the
 * frame state, and detectWithResult hands it the anchor generation part of the detector result.
 * The first two methods ignore receivers of any other type.
 */
package com.renvozo.library.media.camera.detector.anchorgeneration.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * Hub 内锚点生成
 */
internal class AnchorGenerationDetectorComponent : AbstractDetectorComponent() {

    override fun name(): String = "MTAnchorGenerationDetectorComponent"

    override fun getDetectorTag(): String = "[MTHubAi]anchorGenerationDetector"

    /**
     * Returns 0 in every case, whether or not the receiver matched. The option cast throws if the
     * option is not an MTAnchorGenerationOption.
     */
    override fun startDetection(nodesReceiver: CameraDetectorCallback, option: MTAiEngineOption, detectorFrameData: CameraDetectorState): Long {
        if (nodesReceiver is AnchorGenerationNodesReceiver) {
            nodesReceiver.detect(option as MTAnchorGenerationOption, detectorFrameData)
        }
        return 0
    }

    /**
     * A receiver of any other type is never reported as ready.
     */
    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is AnchorGenerationNodesReceiver) {
            return nodesReceiver.isReady
        }
        return false
    }

    /**
     * Unlike the two methods above, this casts without a type check, so the receiver must be an
     * AnchorGenerationNodesReceiver. If result is null, the receiver is called with null.
     */
    override fun detectWithResult(nodesReceiver: CameraDetectorCallback, detectedResultCamera: MTCameraDetectorResult, detectorFrameData: CameraDetectorState) {
        (nodesReceiver as AnchorGenerationNodesReceiver).onAnchorGenerationResult(detectedResultCamera.result?.anchorGenerationResult)
    }
}
