/*
 * Routes the makeup detector's work to camera callbacks. Only receivers implementing
 * MakeupDetectionReceiver take part: canDetect asks them whether makeup detection is needed,
 * startDetection lets them configure the option for the frame, and detectWithResult passes them
 * the makeup result. Any other receiver is refused in canDetect and ignored in startDetection.
 */
package com.renvozo.library.media.camera.detector.makeup.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class MakeupDetectorComponent : AbstractDetectorComponent() {
    override fun getDetectorTag(): String = "[MTHubAi]makeupDetector"

    /**
     * The option must be an MTMakeupOption, or the cast throws for a makeup receiver. The return
     * value is 0 in every case.
     */
    override fun startDetection(nodesReceiver: CameraDetectorCallback, option: MTAiEngineOption, detectorFrameData: CameraDetectorState): Long {
        if (nodesReceiver is MakeupDetectionReceiver) {
            nodesReceiver.configureMakeupOption(option as MTMakeupOption, detectorFrameData)
        }
        return 0
    }

    /**
     * Receivers of any other type get false, so this component is not run for them.
     */
    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        return if (nodesReceiver is MakeupDetectionReceiver) {
            nodesReceiver.isMakeupDetectionRequired()
        } else {
            false
        }
    }

    /**
     * The cast is unchecked, so a receiver of another type would throw here. When the engine
     * result is null, the receiver gets null.
     */
    override fun detectWithResult(nodesReceiver: CameraDetectorCallback, detectedResultCamera: MTCameraDetectorResult, detectorFrameData: CameraDetectorState) {
        (nodesReceiver as MakeupDetectionReceiver).onMakeupDetected(detectedResultCamera.result?.makeupResult)
    }

    override fun name(): String {
        return "MTMakeupDetectorComponent"
    }
}
