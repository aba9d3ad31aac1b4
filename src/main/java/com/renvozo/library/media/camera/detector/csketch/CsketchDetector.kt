/*
 * Plugs the csketch module of the AI engine into the shared typed detector base. Its option
 * carries one Long of bit flags. createOption wraps a Long in a new option, updateOption copies
 * the flags into an existing one, and resetOption clears them. applyOption either installs the
 * option on the engine's enable option or disables the one already there. fillFaceResult copies
 * face points and the hair and half-body masks from an engine result into the enable option.
 */
package com.renvozo.library.media.camera.detector.csketch

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.detector.core.converter.SegmentMaskConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTCsketchModule.MTCsketchOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class CsketchDetector :
    TypedAiEngineDetector<MTCsketchOption>() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]csketchDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    /**
     * The cast throws ClassCastException for any other option type. Setting the flags to 0 turns
     * every csketch flag off.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTCsketchOption).option = 0
    }

    /**
     * Only the flag value moves, so anyone holding oldOption sees the change in place, and
     * newOption is not kept.
     */
    override fun updateOption(oldOption: MTCsketchOption, newOption: MTCsketchOption) {
        oldOption.option = newOption.option
        // The flags are logged in binary, so 5 prints as 101. The string is built only when debug
        // logging is on.
        if (CameraLog.isDebug()) {
            CameraLog.d(
                getLogTag(),
                "register flag changed:" + java.lang.Long.toBinaryString(newOption.option)
            )
        }
    }

    override fun createOption(option: Long): MTCsketchOption {
        return MTCsketchOption().apply {
            this.option = option
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTCsketchOption?,
        csketchOption: MTCsketchOption?
    ) {
        // The option is installed only when both arguments are non-null. Otherwise the existing
        // csketchOption object stays but its flags are zeroed, so no stale flags remain enabled.
        if (option != null && csketchOption != null) {
            detectOption.csketchOption = csketchOption
        } else {
            detectOption.csketchOption.option = 0
        }
    }

    override fun getDetectorType(): Int {
        return 11
    }

    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        // The base class fills its fields first. A null result reaches each converter as null
        // through the safe calls.
        super.fillFaceResult(option, result)
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
        option.hairMask = SegmentMaskConverter.toMask(result?.segmentResult?.hairSegment)
        option.halfBodyMask = SegmentMaskConverter.toMask(result?.segmentResult?.halfBodySegment)
    }

    companion object {

        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_CSKETCH_BODY" to "body_net.manis",
            "MTAIENGINE_MODEL_CSKETCH_FACE" to "face_net.manis",
        )
    }
}
