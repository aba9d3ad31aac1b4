/*
 * Connects body-in-one detection to the camera detector pipeline. canDetect gates on the
 * receiver's type and its readiness. startDetection hands the option and frame state to the
 * receiver. detectWithResult takes the bodyInOne part out of the combined engine result and passes
 * it to the same receiver.
 */
package com.renvozo.library.media.camera.detector.bodyinone.camera

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class BodyInOneDetectorComponent : AbstractDetectorComponent() {

    override fun getDetectorTag(): String = "[MTHubAi]bodyInOneDetector"

    override fun name() = "MTBodyInOneDetectorComponent"

    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // Detection runs only for BodyInOneNodesReceiver receivers, and 0 is returned either
        // way.
        if (nodesReceiver is BodyInOneNodesReceiver) {
            // The option cast is reached only for a matching receiver. It throws
            // ClassCastException if the option is not an MTBodyInOneOption.
            nodesReceiver.detect(option as MTBodyInOneOption, detectorFrameData)
        }
        return 0
    }

    /**
     * Any other receiver type gives false. For a BodyInOneNodesReceiver, the answer is whatever
     * its isReady() returns.
     */
    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ) = if (nodesReceiver is BodyInOneNodesReceiver) nodesReceiver.isReady() else false

    /**
     * The receiver must be a BodyInOneNodesReceiver, or the cast throws ClassCastException. A
     * null engine result is forwarded as null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as BodyInOneNodesReceiver).onBodyInOneResult(detectedResultCamera.result?.bodyInOneResult)
    }
}
