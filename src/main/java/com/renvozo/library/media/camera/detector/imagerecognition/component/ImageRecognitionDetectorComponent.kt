/*
 * Adapts the detection pipeline to callbacks that implement ImageRecognitionDetectorReceiver. The
 * receiver decides per frame whether recognition is needed, then fills the recognition option, and
 * finally receives the result. Unlike the hand and instance segment components, both the
 * requirement check and the result callback pass the CameraDetectorState of the frame, so the
 * receiver can judge by frame. Callbacks of other types are ignored by canDetect and
 * startDetection.
 */
package com.renvozo.library.media.camera.detector.imagerecognition.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class ImageRecognitionDetectorComponent : AbstractDetectorComponent() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]imageRecognitionDetector"
    }

    override fun name(): String {
        return "MTImageRecognitionDetectorComponent"
    }

    /**
     * Always returns 0. The option must be an MTImageRecognitionOption or the cast throws, and the
     * receiver edits it for this frame's state.
     */
    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        if (nodesReceiver is ImageRecognitionDetectorReceiver) {
            (nodesReceiver as ImageRecognitionDetectorReceiver).prepareImageRecognitionOption(option as MTImageRecognitionOption, detectorFrameData)
        }
        return 0
    }

    /**
     * The frame state is forwarded, so the answer can change from frame to frame; any callback
     * that is not this receiver type gets false.
     */
    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is ImageRecognitionDetectorReceiver) {
            return (nodesReceiver as ImageRecognitionDetectorReceiver).isImageRecognitionRequired(detectorFrameData)
        }
        return false
    }

    /**
     * The cast is unchecked, so this must only be called with receivers that passed canDetect. If
     * the engine result is null, the receiver is given null plus the frame state.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as ImageRecognitionDetectorReceiver).onImageRecognitionDetected(detectedResultCamera.result?.imageRecognitionResult, detectorFrameData)
    }
}
