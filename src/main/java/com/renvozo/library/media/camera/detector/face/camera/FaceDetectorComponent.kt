/*
 * Links the face detector tag to camera callbacks, acting only for receivers that implement
 * FaceDetectObserver. canDetect asks the receiver whether face detection is required.
 * startDetection casts the engine option to MTFaceOption and lets the receiver configure it
 * together with the frame state. detectWithResult forwards the face part of the engine result. The
 * tag from getDetectorTag is the same string that MTFaceCameraInitJob looks up and prepares.
 */
package com.renvozo.library.media.camera.detector.face.camera

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class FaceDetectorComponent : AbstractDetectorComponent() {
    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // The MTFaceOption cast sits inside this branch, so it is never reached for other receiver
        // types. The result is 0L either way.
        if (nodesReceiver is FaceDetectObserver) {
            val faceOption = option as MTFaceOption
            nodesReceiver.configureFaceOption(faceOption, detectorFrameData)
        }
        return 0L
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        // Any receiver that is not a FaceDetectObserver gets false here without being asked.
        if (nodesReceiver is FaceDetectObserver) {
            return nodesReceiver.isFaceDetectRequired()
        }
        return false
    }

    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        // This cast throws ClassCastException for a receiver that is not a FaceDetectObserver,
        // unlike the type checks above. A null engine result passes a null face result to the
        // receiver.
        val faceDetectionReceiver = nodesReceiver as FaceDetectObserver
        faceDetectionReceiver.onFaceDetected(detectedResultCamera.result?.faceResult)
    }

    override fun name(): String {
        return "MTFaceDetectorComponent"
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]faceDetector"
    }
}
