/*
 * Configures CG style detection. It has a small and a big model file and a flag-mask option whose
 * new objects start with useBigModel set to false. applyOption puts the option into the engine's
 * enable option. After detection, handleResult sends the result only through fillFaceResult. That
 * method runs the base face filling and then, if bit 4 is set in the CG style mask, also fills the
 * option's face point list.
 */
package com.renvozo.library.media.camera.detector.cg

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class CgStyleDetector : TypedAiEngineDetector<MTCgStyleOption>() {
    companion object {
        /**
         * hashMapOf gives an unordered HashMap, which is returned through the read-only Map type.
         */
        private val MODEL_FILES = hashMapOf(
            Pair("MTAIENGINE_MODEL_CGSTYLE_BIG_NET", "big_model.manis"),
            Pair("MTAIENGINE_MODEL_CGSTYLE_SMALL_NET", "small_model.manis")
        )
    }

    override fun getDetectorTag(): String = "[MTHubAi]cgStyleDetector"

    override fun getModelFiles(): Map<String, String> {
        return MODEL_FILES
    }

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTCgStyleOption).option = 0
    }

    override fun updateOption(oldOption: MTCgStyleOption, newOption: MTCgStyleOption) {
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    override fun createOption(option: Long): MTCgStyleOption {
        return MTCgStyleOption().also {
            it.option = option
            // Every new option starts with useBigModel false, whatever mask it is given.
            it.useBigModel = false
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTCgStyleOption?,
        cgStyleOption: MTCgStyleOption?
    ) {
        // When either argument is null, the flags of the CG style option already in place are
        // zeroed. Otherwise the third argument's object is assigned by reference.
        if (option == null || cgStyleOption == null) {
            detectOption.cgStyleOption.option = 0L
        } else {
            detectOption.cgStyleOption = cgStyleOption
        }
    }

    override fun getDetectorType(): Int {
        return 33
    }

    /**
     * Reports itself available unconditionally.
     */
    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * Only fillFaceResult runs here; the base handleResult is not called.
     */
    override fun handleResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        fillFaceResult(option, result)
    }

    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        super.fillFaceResult(option, result)
        // A null CG style option skips the face point step entirely.
        option.cgStyleOption?.let { cgStyleOption ->
            if (0.toLong() != cgStyleOption.option and 4L) {
                // For example, mask 6 (110) and 4 gives 4, so points are fetched. Mask 2 gives 0,
                // which leaves facePointsList as the base fill left it. A null result passes a
                // null faceResult to the converter.
                option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
            }
        }
    }
}
