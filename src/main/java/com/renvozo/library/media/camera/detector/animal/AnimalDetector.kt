/*
 * Adapts the animal option type to the typed detector base. It gives a fixed type number and log
 * tag, a table of four model files, and the create, reset, update and apply steps for
 * MTAnimalOption flags. Updates copy the new Long flags into the existing option object. Applying
 * either sets the option on the engine enable option or, when switched off, zeroes the flags it
 * already holds.
 */
package com.renvozo.library.media.camera.detector.animal

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 异形分类
 */
class AnimalDetector : TypedAiEngineDetector<MTAnimalOption>() {
    override fun getDetectorType(): Int {
        return 2
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]animalDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return MODEL_FILES
    }

    /**
     * The cast throws ClassCastException for any option that is not an MTAnimalOption. Zero leaves
     * no flag bit set.
     */
    override fun resetOption(option: MTAiEngineOption) {
        val animalOption = option as MTAnimalOption
        animalOption.option = 0
    }

    /**
     * oldOption is changed in place rather than swapped out. For example, new flags 6 are stored
     * unchanged and logged as "110".
     */
    override fun updateOption(oldOption: MTAnimalOption, newOption: MTAnimalOption) {
        val option = newOption.option
        oldOption.option = option
        if (CameraLog.isEnabled()) {
            CameraLog.debug(
                    getLogTag(),
                    "register flag changed:" + java.lang.Long.toBinaryString(option)
            )
        }
    }

    override fun createOption(option: Long): MTAnimalOption {
        val animalOption = MTAnimalOption()
        animalOption.option = option
        return animalOption
    }

    /**
     * Both arguments must be non-null before the animal option is installed; option itself is
     * otherwise unused. The else branch writes to detectOption's existing animalOption object, so
     * that object must not be null.
     */
    override fun applyOption(
            detectOption: MTAiEngineEnableOption,
            option: MTAnimalOption?,
            animalOption: MTAnimalOption?
    ) {
        if (null != option && null != animalOption) {
            detectOption.animalOption = animalOption
        } else {
            //为null说明要关闭了,必须要要清除已经设置的option
            detectOption.animalOption.option = 0
        }
    }

    companion object {
        /**
         * Four entries: a mark1 and a mark2 file for each of the IRONMAN and SPIDERMAN keys. Each
         * file name carries its own version string.
         */
        private val MODEL_FILES: HashMap<String, String> =
            HashMap<String, String>().apply {
                //动物--钢铁侠 mark1
                put("MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK1", "IronMan_mark1_v1.4.2.manis")
                //动物--钢铁侠 mark2
                put("MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK2", "IronMan_mark2_v1.4.2.manis")
                //动物--蜘蛛侠 mark1
                put("MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK1", "SpiderMan_mark1_v1.3.3.manis")
                //动物--蜘蛛侠 mark2
                put("MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK2", "SpiderMan_mark2_v1.3.3.manis")
            }
    }
}
