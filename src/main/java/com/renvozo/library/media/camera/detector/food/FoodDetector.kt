/*
 * Manages the food detector's option flags: it creates, overwrites and clears MTFoodOption flag
 * words and installs them in the engine's enable option. createOption wraps a given flag word.
 * updateOption copies new flags into an existing option object. applyOption installs the merged
 * option only when both its own and the merged option exist, and otherwise zeroes the food flags.
 * getModelFiles hands out two model file names keyed by engine model constants.
 */
package com.renvozo.library.media.camera.detector.food

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class FoodDetector : TypedAiEngineDetector<MTFoodOption>() {

    override fun resetOption(option: MTAiEngineOption) {
        val foodOption = option as MTFoodOption
        foodOption.option = 0
    }

    override fun getDetectorType(): Int {
        return 6
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]foodDetector"
    }

    override fun createOption(curFlag: Long): MTFoodOption {
        val foodOption = MTFoodOption()
        foodOption.option = curFlag
        return foodOption
    }

    /**
     * oldOption is changed in place rather than replaced, so every holder of that object sees the
     * new flags.
     */
    override fun updateOption(oldOption: MTFoodOption, newAbsOption: MTFoodOption) {
        oldOption.option = newAbsOption.option
        if (CameraLog.isDebug()) {
            CameraLog.d(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newAbsOption.option))
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        absOption: MTFoodOption?,
        mergeOption: MTFoodOption?
    ) {
        // If either option is null, the existing foodOption object is kept but its flags are set
        // to 0L. For example, a present absOption with a null mergeOption still clears the food
        // flags.
        if (absOption != null && mergeOption != null) {
            detectOption.foodOption = mergeOption
        } else {
            detectOption.foodOption.option = 0L
        }
    }

    override fun getModelFiles(): Map<String, String> {
        return MODEL_FILES
    }

    private companion object {
        //所有检测类型对应的model文件
        private val MODEL_FILES = mapOf(
            "MTAIENGINE_MODEL_FOOD_DETECTOR" to "foodet_detector.manis",
            "MTAIENGINE_MODEL_FOOD_CLASSIFY" to "foodet_classify.manis"
        )
    }
}
