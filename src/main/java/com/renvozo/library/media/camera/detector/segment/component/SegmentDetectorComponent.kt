/*
 * Connects segmentation detection to render nodes implementing SegmentNodesReceiver. Each node
 * reports whether it is ready, is handed the segment option and frame to detect on, and later
 * receives the segment part of the engine result. Each detect pass also sends an on/off flag to
 * those nodes whenever the requested mode changes.
 */
package com.renvozo.library.media.camera.detector.segment.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class SegmentDetectorComponent : AbstractDetectorComponent() {

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // Other receiver types are skipped, and 0 is returned either way.
        if (nodesReceiver is SegmentNodesReceiver) {
            nodesReceiver.detectSegment(option as MTSegmentOption, detectorFrameData)
        }
        return 0L
    }

    /**
     * Null until the first detect call, so that first call always sends a notification.
     */
    private var lastMode: Int? = null
    override fun detect(
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ) {
        super.detect(option, detectorFrameData)
        val segmentOption = option as MTSegmentOption
        // Notify the segment receivers only when the segment mode changes
        if (lastMode == null || lastMode != segmentOption.mode) {
            lastMode = segmentOption.mode
            requireRenderContext().nodes.forEach {
                if (it is SegmentNodesReceiver) {
                    // Any non-zero mode counts as on. For example, mode going from 0 to 2 sends
                    // true, 2 to 3 sends true again, and 3 to 0 sends false.
                    it.onSegmentModeChanged(lastMode != 0)
                }
            }
        }
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        if (nodesReceiver is SegmentNodesReceiver) {
            return nodesReceiver.isSegmentReady()
        }
        return false

    }

    /**
     * The receiver must be a SegmentNodesReceiver or the cast throws. A missing engine result
     * forwards null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as SegmentNodesReceiver).setSegmentResult(detectedResultCamera.result?.segmentResult)
    }

    override fun getDetectorTag() = "[MTHubAi]segmentDetector"

    override fun isBlocking() = true
    override fun name() = "MTSegmentDetectorComponent"
}
