package com.renvozo.library.media.camera.detector.food.component

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback

/**
 * A pipeline node that wants Food detection: it says when it needs it, sets the option for the
 * next frames and gets each result.
 */
interface FoodDetectionReceiver : CameraDetectorCallback {
    fun detectFood(option: com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodOption, state: CameraDetectorState)

    fun isFoodReady(): Boolean

    fun setFoodResult(result: com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodResult?)
}
