/*
 * Routes real-time eyelid detection for receivers that implement EyelidRealtimeReceiver. canDetect
 * admits only such receivers that report the detection as required, startDetection lets the
 * receiver configure the option and then widens its bit mask, and detectWithResult hands the
 * eyelid result back to the receiver. The tag is the same string as EyelidRealtimeDetector's.
 */
package com.renvozo.library.media.camera.detector.eyelid.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class EyelidRealtimeComponent : AbstractDetectorComponent() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]eyelidRealtimeDetector"
    }

    /**
     * The flag check runs after configureEyelidOption, so it sees the mask as the receiver left
     * it. With 2 set and the component enabled, 4 is added: 2 becomes 6 and 3 becomes 7, while a
     * mask without 2 stays as is. The 4 flag is the one EyelidRealtimeDetector.fillFaceResult
     * tests. Other receiver types leave the option untouched, and every path returns 0.
     */
    override fun startDetection(nodesReceiver: CameraDetectorCallback, option: MTAiEngineOption, detectorFrameData: CameraDetectorState): Long {
        if (nodesReceiver is EyelidRealtimeReceiver){
            (nodesReceiver as EyelidRealtimeReceiver).configureEyelidOption(option as MTEyelidRealtimeOption, detectorFrameData)
            // when bit 2 is set, bit 4 (face points) is requested as well
            if (isEnabled && (option.option and 2L) != 0L) {
                var realOption = option.option
                realOption = realOption or 4L
                option.option = realOption
            }
        }
        return 0
    }

    override fun canDetect(nodesReceiver: CameraDetectorCallback, detectorFrameData: CameraDetectorState): Boolean {
        return (nodesReceiver is EyelidRealtimeReceiver) && nodesReceiver.isEyelidRealtimeRequired()
    }

    /**
     * Passes null when the detector result has no result object or no eyelid result; the cast
     * throws ClassCastException for a receiver that is not an EyelidRealtimeReceiver.
     */
    override fun detectWithResult(nodesReceiver: CameraDetectorCallback, detectedResultCamera: MTCameraDetectorResult, detectorFrameData: CameraDetectorState) {
        (nodesReceiver as EyelidRealtimeReceiver).onEyelidRealtimeResult(detectedResultCamera.result?.eyelidRealtimeResult)
    }

    override fun isBlocking(): Boolean {
        return true
    }

    override fun name(): String {
        return "MTEyelidRealtimeDetectorComponent"
    }


}
