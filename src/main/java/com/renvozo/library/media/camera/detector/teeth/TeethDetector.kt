/*
 * Configures the teeth module of the AI engine: it names two model files, builds MTTeethOption
 * flag words with a strength setting, and copies the active option into the engine's enable
 * option. It also fills in the face data the module needs: fillFaceResult first runs the base
 * filling and then sets face points, mouth masks and mask matrices from the face result.
 */
package com.renvozo.library.media.camera.detector.teeth

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTTeethModule.MTTeethOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 牙齿检测
 */
class TeethDetector : TypedAiEngineDetector<MTTeethOption>() {

    /**
     * A one-element strength array holding the value 1, assigned to every option that createOption
     * builds.
     */
    private val strengths = intArrayOf(1)

    override fun getDetectorTag(): String {
        return "[MTHubAi]teethDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return models
    }

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTTeethOption).option = 0
    }

    /**
     * Only the flag word is copied, so nStrengths on the held option keeps the value it got at
     * creation.
     */
    override fun updateOption(oldOption: MTTeethOption, newOption: MTTeethOption) {
        oldOption.option = newOption.option
        if (CameraLog.isLoggable()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    override fun createOption(option: Long): MTTeethOption {
        val ret = MTTeethOption()
        ret.option = option
        ret.nStrengths = strengths
        return ret
    }

    /**
     * When either option is null, the engine's teethOption stays in place with its flags cleared
     * to 0.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTTeethOption?, teethOption: MTTeethOption?) {
        if (null != option && teethOption != null) {
            detectOption.teethOption = teethOption
        } else {
            detectOption.teethOption.option = 0
        }
    }

    override fun getDetectorType(): Int {
        return 26
    }

    /**
     * Runs after the base filling, so these three fields end up with the converter values; a null
     * result passes a null face result to each converter.
     */
    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        super.fillFaceResult(option, result)
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
        option.mouthMasks = FaceResultConverter.getMouthMasks(result?.faceResult)
        option.maskMatrixs = FaceResultConverter.getMaskMatrixs(result?.faceResult)
    }

    companion object {
        private val models = mapOf(
            "MTAIENGINE_MODEL_TEETH_CLASSIFY" to "squeezenet_teeth_classify.manis",
            "MTAIENGINE_MODEL_TEETH_REFINE" to "n2n_teeth.manis"
        )
    }
}
