/*
 * Connects the detection pipeline to callbacks that implement InstanceSegmentDetectorReceiver.
 * canDetect asks whether segmentation is required, startDetection lets the receiver prepare the
 * option for the frame, and detectWithResult delivers the segmentation result. Other callback
 * types make canDetect return false and make startDetection a no-op.
 */
package com.renvozo.library.media.camera.detector.instancesegment.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class InstanceSegmentDetectorComponent : AbstractDetectorComponent() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]instanceSegmentDetector"
    }

    override fun name(): String {
        return "MTInstanceSegmentDetectorComponent"
    }

    /**
     * Returns 0 in every case. The option is cast to MTInstanceSegmentOption, which throws if
     * another option type is passed.
     */
    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        if (nodesReceiver is InstanceSegmentDetectorReceiver) {
            (nodesReceiver as InstanceSegmentDetectorReceiver).prepareInstanceSegmentOption(option as MTInstanceSegmentOption, detectorFrameData)
        }
        return 0
    }

    /**
     * The frame state is ignored here; only the receiver's own flag decides whether segmentation
     * runs.
     */
    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is InstanceSegmentDetectorReceiver) {
            return (nodesReceiver as InstanceSegmentDetectorReceiver).isInstanceSegmentRequired()
        }
        return false
    }

    /**
     * The cast is unchecked, so non-receiver callbacks must be filtered out by canDetect first; a
     * null engine result is passed on as null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as InstanceSegmentDetectorReceiver).onInstanceSegmentDetected(detectedResultCamera.result?.instanceSegmentResult)
    }
}
