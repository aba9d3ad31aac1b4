/*
 * Manages the hair detector's option flags: it creates, overwrites and clears MTHairOption flag
 * words and installs them in the engine's enable option. Unlike FoodDetector, it also overrides
 * fillFaceResult. After the base step, that override writes face points and a hair segmentation
 * mask, both derived from a given engine result, into the enable option. getModelFiles exposes two
 * classifier model file names keyed by engine model constants.
 */
package com.renvozo.library.media.camera.detector.hair

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.detector.core.converter.SegmentMaskConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class HairDetector : TypedAiEngineDetector<MTHairOption>() {

    override fun resetOption(option: MTAiEngineOption) {
        val hairOption = option as MTHairOption
        hairOption.option = 0
    }

    override fun getDetectorType(): Int {
        return 12
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]hairDetector"
    }

    override fun createOption(curFlag: Long): MTHairOption {
        val hairOption = MTHairOption()
        hairOption.option = curFlag
        return hairOption
    }

    /**
     * The existing option is mutated, not replaced. The log prints the new bits, for example flag
     * 6 appears as "110".
     */
    override fun updateOption(oldOption: MTHairOption, newAbsOption: MTHairOption) {
        oldOption.option = newAbsOption.option
        if (CameraLog.isDebug()) {
            CameraLog.d(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newAbsOption.option))
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        absOption: MTHairOption?,
        mergeOption: MTHairOption?
    ) {
        // Both options must be non-null for mergeOption to be installed. Otherwise the current
        // hairOption object stays and only its flags drop to 0L.
        if (absOption != null && mergeOption != null) {
            detectOption.hairOption = mergeOption
        } else {
            detectOption.hairOption.option = 0L
        }
    }

    override fun fillFaceResult(
        detectOption: MTAiEngineEnableOption,
        engineResult: MTAiEngineResult?
    ) {
        // The base call runs first, so the two assignments below overwrite any facePointsList or
        // hairMask it set. A null engineResult reaches both converters as null through the safe
        // calls.
        super.fillFaceResult(detectOption, engineResult)
        detectOption.facePointsList = FaceResultConverter.getFacePoints(engineResult?.faceResult)
        detectOption.hairMask = SegmentMaskConverter.toMask(engineResult?.segmentResult?.hairSegment)
    }

    override fun getModelFiles(): Map<String, String> {
        return MODEL_FILES
    }

    private companion object {
        //所有检测类型对应的model文件
        val MODEL_FILES = mapOf(
            "MTAIENGINE_MODEL_HAIR_CLASSIFIER_HCLF0" to "mt_hclf_0.bin"
            , "MTAIENGINE_MODEL_HAIR_CLASSIFIER_HCLF1" to "mt_hclf_1.bin"
        )
    }
}
