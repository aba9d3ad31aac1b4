/*
 * Links the hair detector tag to camera callbacks for receivers that implement
 * HairDetectionReceiver. canDetect reports the receiver's isHairReady. startDetection casts the
 * option to MTHairOption and passes it with the frame state to detectHair. detectWithResult passes
 * the hair part of the engine result to setHairResult. Its tag is the same string HairDetector
 * returns.
 */
package com.renvozo.library.media.camera.detector.hair.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class HairDetectorComponent : AbstractDetectorComponent() {
    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // The MTHairOption cast happens only inside this branch, so other receivers never reach
        // it. The return value is 0L regardless.
        if (nodesReceiver is HairDetectionReceiver) {
            val hairOption = option as MTHairOption
            nodesReceiver.detectHair(hairOption, detectorFrameData)
        }
        return 0L
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        // Receivers of any other type get false here without being asked.
        if (nodesReceiver is HairDetectionReceiver) {
            return nodesReceiver.isHairReady()
        }
        return false
    }

    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        val hairDetectionReceiver = nodesReceiver as HairDetectionReceiver
        // A null engine result reaches setHairResult as null through the safe call.
        hairDetectionReceiver.setHairResult(detectedResultCamera.result?.hairResult)
    }

    override fun name(): String {
        return "MTHairDetectorComponent"
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]hairDetector"
    }
}
