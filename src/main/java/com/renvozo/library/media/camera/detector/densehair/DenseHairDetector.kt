/*
 * Plugs the dense-hair module of the AI engine into the typed detector base and marks it as
 * blocking. Its option is a single Long flag field. That field is created from a Long, copied in
 * place on update, and cleared to 0 on reset or when applyOption gets a null argument. The one
 * model entry maps an engine model key to a file name. fillFaceResult copies face points and a
 * face-contour skin mask from an engine result into the enable option, which is the face data this
 * module receives.
 */
package com.renvozo.library.media.camera.detector.densehair

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.detector.core.converter.SegmentMaskConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class DenseHairDetector :
    TypedAiEngineDetector<MTDenseHairOption>() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]denseHairDetector"
    }

    override fun isBlocking(): Boolean {
        return true
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    /**
     * Throws ClassCastException unless given an MTDenseHairOption. Clearing to 0 disables every
     * flag.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTDenseHairOption).option = 0
    }

    /**
     * Mutates oldOption rather than replacing it, so existing references to it pick up the new
     * flags.
     */
    override fun updateOption(oldOption: MTDenseHairOption, newOption: MTDenseHairOption) {
        oldOption.option = newOption.option
        if (CameraLog.isDebug()) {
            CameraLog.d(
                getLogTag(),
                "register flag changed:" + java.lang.Long.toBinaryString(newOption.option)
            )
        }
    }

    override fun createOption(option: Long): MTDenseHairOption {
        return MTDenseHairOption().apply {
            this.option = option
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTDenseHairOption?,
        denseHairOption: MTDenseHairOption?
    ) {
        // Both options must be non-null to install denseHairOption. Otherwise the current object
        // is kept with its flags zeroed, so the module is turned off rather than left on old
        // flags.
        if (option != null && denseHairOption != null) {
            detectOption.denseHairOption = denseHairOption
        } else {
            detectOption.denseHairOption.option = 0
        }
    }

    override fun getDetectorType(): Int {
        return 32
    }

    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        // A null result or a missing segment result passes null to the converters via the safe
        // calls.
        super.fillFaceResult(option, result)
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
        option.faceContourMask = SegmentMaskConverter.toMask(result?.segmentResult?.faceContourSkinSegment)
    }

    companion object {

        /**
         * A mutable HashMap, exposed only through the read-only Map type returned by
         * getModelFiles.
         */
        private val modelFiles = hashMapOf(
            "MTAIENGINE_MODEL_DENSEHAIR_DISTILLATION" to "fastscnnv2_distillation_18epoch_nomax.manis"
        )
    }
}
