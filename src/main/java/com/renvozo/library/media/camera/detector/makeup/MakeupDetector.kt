/*
 * Connects the engine's makeup module to the shared TypedAiEngineDetector base. It supplies a log
 * tag, the three model files keyed by engine model names, a detector type code, and the hooks that
 * create, copy, clear and apply MTMakeupOption. Each hook works on the option's long value, which
 * is logged in binary as register flags. When either option passed to applyOption is null, the
 * engine's makeup flags are zeroed rather than the object being replaced. After detection it also
 * copies face points from the face result into the enable option.
 */
package com.renvozo.library.media.camera.detector.makeup

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class MakeupDetector : TypedAiEngineDetector<MTMakeupOption>() {
    companion object {
        /**
         * Maps each engine model key to its file name; getModelFiles returns this same map
         * instance on every call.
         */
        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_MAKEUP_BROW" to "makeup2.0.0.2_brow.manis",
            "MTAIENGINE_MODEL_MAKEUP_EYE" to "makeup2.0.0.2_eye.manis",
            "MTAIENGINE_MODEL_MAKEUP_MOUTH" to "makeup2.0.0.2_mouth.manis"
        )
    }

    // 用于实现 TypedAiEngineDetector
    override fun getDetectorTag() = "[MTHubAi]makeupDetector"

    // 用于实现 TypedAiEngineDetector
    override fun getModelFiles() = Companion.modelFiles

    // 用于实现 TypedAiEngineDetector
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTMakeupOption).also {
            // Zero clears every bit of the option value in place, so the caller's object is
            // changed rather than a new one being returned.
            it.option = 0
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun updateOption(oldOption: MTMakeupOption, newOption: MTMakeupOption) {
        // Copies the value into the existing object instead of swapping references, so anything
        // holding oldOption sees the new flags.
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            // The binary form shows which flag bits are set; for example, a value of 5 logs as
            // 101.
            CameraLog.debug(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun createOption(option: Long): MTMakeupOption {
        return MTMakeupOption().also { mtMakeupOption ->
            mtMakeupOption.option = option
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTMakeupOption?, makeupOption: MTMakeupOption?) {
        // A null on either side keeps the engine's current makeupOption object and zeroes its
        // flags. Otherwise the field is pointed at makeupOption itself, so later changes to that
        // object reach detectOption too.
        if (option == null || makeupOption == null) {
            detectOption.makeupOption.option = 0
        } else {
            detectOption.makeupOption = makeupOption
        }
    }

    // 用于实现 TypedAiEngineDetector
    override fun getDetectorType() = 14

    // 用于实现 TypedAiEngineDetector
    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        // The base class fills its part first, then facePointsList is set from the face result; a
        // null result hands null to the converter.
        super.fillFaceResult(option, result)
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
    }
}
