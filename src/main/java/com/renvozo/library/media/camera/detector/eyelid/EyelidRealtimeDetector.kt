/*
 * Connects the real-time eyelid models to the shared typed AI-engine detector: it names four model
 * files, a detector type and a tag, and it creates, copies and clears MTEyelidRealtimeOption
 * values whose option field is a bit mask. createOption builds an option from a mask, updateOption
 * copies the mask and modelType into the option already held, and shouldReload decides whether
 * that change needs a model reload. applyOption hands the option to the engine's enable option
 * before a run, and afterwards handleResult fills face data, adding face points and visibility
 * when the 4 flag is set.
 */
package com.renvozo.library.media.camera.detector.eyelid

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 双眼皮实时检测插件
 */
class EyelidRealtimeDetector: TypedAiEngineDetector<MTEyelidRealtimeOption>() {

    companion object {
        /**
         * Keys are engine model identifiers and values are file names; every getModelFiles call
         * returns this same map instance.
         */
        private val modelFiles: HashMap<String, String> = hashMapOf(
                "MTAIENGINE_MODEL_EYELID_REALTIME_KAI" to "eyelid_rt_kai.manis",
                "MTAIENGINE_MODEL_EYELID_REALTIME_DAN" to "eyelid_rt_dan.manis",
                "MTAIENGINE_MODEL_EYELID_REALTIME_OU" to "eyelid_rt_ou.manis",
                "MTAIENGINE_MODEL_EYELID_REALTIME_PING" to "eyelid_rt_ping.manis"
        )
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    override fun getDetectorType(): Int {
        return 44
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]eyelidRealtimeDetector"
    }

    /**
     * Only the mask is cleared to 0; modelType keeps its value.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTEyelidRealtimeOption).option = 0
    }

    /**
     * Writes into oldOption in place rather than replacing it, so whoever holds that object sees
     * the new mask and modelType.
     */
    override fun updateOption(oldOption: MTEyelidRealtimeOption, newOption: MTEyelidRealtimeOption) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option) + " mode changed from:" + oldOption.modelType + " to " + newOption.modelType)
        }
        oldOption.option = newOption.option
        oldOption.modelType = newOption.modelType

    }

    override fun createOption(option: Long): MTEyelidRealtimeOption {
        return MTEyelidRealtimeOption().apply {
            this.option = option
        }
    }

    /**
     * The engine's eyelid option is replaced, by the second argument, only when both options are
     * non-null; otherwise the mask of the option already on detectOption is zeroed in place, so no
     * eyelid bits stay enabled.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTEyelidRealtimeOption?, eyelidRealtimeOption: MTEyelidRealtimeOption?) {
        if (option != null && eyelidRealtimeOption != null) {
            detectOption.eyelidRealtimeOption = eyelidRealtimeOption
        } else {
            detectOption.eyelidRealtimeOption.option = 0
        }
    }


    /**
     * A modelType change alone reloads only if the new mask still enables detection; a type change
     * with detection disabled in the new mask returns false unless the base check already returned
     * true.
     */
    override fun shouldReload(oldOption: MTEyelidRealtimeOption, newOption: MTEyelidRealtimeOption): Boolean {
        if (super.shouldReload(oldOption, newOption)) {
            return true
        }
        if (oldOption.modelType != newOption.modelType && isDetectEnabled(newOption.option)) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "mode changed from:" + oldOption.modelType + " to " + newOption.modelType)
            }
            return true
        }
        return false
    }


    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * The flag is read from the eyelid option currently on detectOption, so it reflects whatever
     * applyOption last installed; a null result still reaches the converters as a null faceResult.
     */
    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        super.fillFaceResult(option, result)
        val eyelidOption = option.eyelidRealtimeOption
        // bit 4: the eyelid detection also needs the face points
        if (eyelidOption != null && (eyelidOption.option and 4L) != 0L) {
            option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
            option.visibility = FaceResultConverter.getVisibility(result?.faceResult)
        }
    }
    /**
     * Result handling is only the face fill; EyelidRealtimeComponent reads eyelidRealtimeResult
     * from the camera detector result itself.
     */
    override fun handleResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        fillFaceResult(option, result)
    }
}
