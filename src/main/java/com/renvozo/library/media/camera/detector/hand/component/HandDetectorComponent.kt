/*
 * Connects the camera detection pipeline to callbacks that implement HandDetectorReceiver.
 * canDetect asks the receiver whether hand detection is needed, and startDetection lets it fill
 * the hand option for the current frame. detectWithResult passes the engine's hand result back to
 * it. Callbacks of any other type make canDetect return false and make startDetection do nothing.
 */
package com.renvozo.library.media.camera.detector.hand.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class HandDetectorComponent : AbstractDetectorComponent() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]handDetector"
    }

    override fun name(): String {
        return "MTHandDetectorComponent"
    }


    /**
     * Returns 0 whether or not the receiver prepared anything; the option is cast to MTHandOption,
     * so passing another option type throws ClassCastException.
     */
    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        if (nodesReceiver is HandDetectorReceiver) {
            (nodesReceiver as HandDetectorReceiver).prepareHandOption(option as MTHandOption, detectorFrameData)
        }
        return 0
    }

    /**
     * The frame state is not consulted here; the receiver alone decides, with no arguments.
     */
    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        if (nodesReceiver is HandDetectorReceiver) {
            return (nodesReceiver as HandDetectorReceiver).isHandDetectionRequired()
        }
        return false
    }

    /**
     * The cast is unchecked, so this must only be called for receivers that passed canDetect; a
     * null engine result reaches the receiver as null.
     */
    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as HandDetectorReceiver).onHandDetected(detectedResultCamera.result?.handResult)
    }
}
