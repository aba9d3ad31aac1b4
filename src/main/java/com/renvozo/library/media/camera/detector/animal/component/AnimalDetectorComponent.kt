/*
 * Connects the generic detector component callbacks to an AnimalNodesReceiver. Readiness comes
 * from the receiver's isReady flag, and detection passes it the animal option and frame state.
 * Results are delivered by passing the animal part of the detector result to the receiver.
 * Receivers of other types are skipped by canDetect and startDetection.
 */
package com.renvozo.library.media.camera.detector.animal.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 动物异形识别
 */
internal class AnimalDetectorComponent : AbstractDetectorComponent() {
    override fun name(): String {
        return "MTAnimalDetectorComponent"
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]animalDetector"
    }

    /**
     * Returns 0 on every path. The option cast throws if the option is not an MTAnimalOption.
     */
    override fun startDetection(
            nodesReceiver: CameraDetectorCallback,
            option: MTAiEngineOption,
            detectorFrameData: CameraDetectorState
    ): Long {
        if (nodesReceiver is AnimalNodesReceiver) {
            nodesReceiver.detect(option as MTAnimalOption, detectorFrameData)
        }
        return 0
    }

    /**
     * A receiver of any other type always gets false.
     */
    override fun canDetect(
            nodesReceiver: CameraDetectorCallback,
            detectorFrameData: CameraDetectorState
    ): Boolean {
        if (nodesReceiver is AnimalNodesReceiver) {
            return nodesReceiver.isReady
        }
        return false
    }

    /**
     * Casts without a type check, so the receiver must be an AnimalNodesReceiver. A null result
     * reaches onAnimalResult as null.
     */
    override fun detectWithResult(
            nodesReceiver: CameraDetectorCallback,
            detectedResultCamera: MTCameraDetectorResult,
            detectorFrameData: CameraDetectorState
    ) {
        (nodesReceiver as AnimalNodesReceiver).onAnimalResult(detectedResultCamera.result?.animalResult)
    }
}
