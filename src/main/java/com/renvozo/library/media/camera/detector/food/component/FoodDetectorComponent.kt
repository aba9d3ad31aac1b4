/*
 * Links the food detector tag to camera callbacks for receivers that implement
 * FoodDetectionReceiver. canDetect reports the receiver's isFoodReady. startDetection casts the
 * option to MTFoodOption and passes it with the frame state to detectFood. detectWithResult passes
 * the food part of the engine result to setFoodResult. Its tag is the same string FoodDetector
 * returns.
 */
package com.renvozo.library.media.camera.detector.food.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult
import com.renvozo.library.media.camera.detector.core.camera.component.AbstractDetectorComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class FoodDetectorComponent : AbstractDetectorComponent() {
    override fun startDetection(
        nodesReceiver: CameraDetectorCallback,
        option: MTAiEngineOption,
        detectorFrameData: CameraDetectorState
    ): Long {
        // The MTFoodOption cast happens only inside this branch, so other receivers never reach
        // it. The return value is 0L regardless.
        if (nodesReceiver is FoodDetectionReceiver) {
            val foodOption = option as MTFoodOption
            nodesReceiver.detectFood(foodOption, detectorFrameData)
        }
        return 0L
    }

    override fun canDetect(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        // Receivers of any other type get false here without being asked.
        if (nodesReceiver is FoodDetectionReceiver) {
            return nodesReceiver.isFoodReady()
        }
        return false
    }

    override fun detectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectedResultCamera: MTCameraDetectorResult,
        detectorFrameData: CameraDetectorState
    ) {
        val foodDetectionReceiver = nodesReceiver as FoodDetectionReceiver
        // A null engine result reaches setFoodResult as null through the safe call.
        foodDetectionReceiver.setFoodResult(detectedResultCamera.result?.foodResult)
    }

    override fun name(): String {
        return "MTFoodDetectorComponent"
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]foodDetector"
    }
}
