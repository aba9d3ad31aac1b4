/*
 * Manages the skin analysis option for the AI engine as a bitmask of enabled features.
 * createOption wraps a mask, updateOption copies a new mask over the held one, and resetOption
 * clears it. applyOption places the option into the engine's enable option. fillFaceResult also
 * copies face points, ages and genders from the face result into that enable option. The companion
 * map lists the model assets, keyed by engine model name, that the detector declares.
 */
package com.renvozo.library.media.camera.detector.skin

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class SkinDetector : TypedAiEngineDetector<MTSkinOption>() {

    /**
     * Zeroing the mask disables every skin feature but keeps the same option object.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTSkinOption).option = 0
    }

    override fun updateOption(
        oldOption: MTSkinOption,
        newOption: MTSkinOption
    ) {
        // Only the mask is copied, so the old option object keeps its identity for anything
        // holding it.
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            // The mask is logged in binary, so a mask of 6 shows as 110.
            CameraLog.log(getLogTag(), "register flag changed:${java.lang.Long.toBinaryString(newOption.option)}")
        }
    }

    override fun createOption(option: Long): MTSkinOption {
        return MTSkinOption().also {
            it.option = option
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTSkinOption?,
        skinOption: MTSkinOption?
    ) {
        // Both options must be present to attach skinOption. Otherwise the engine's existing skin
        // option is kept but its flags are zeroed, so no skin feature is enabled.
        if (option != null && skinOption != null) {
            detectOption.skinOption = skinOption
        } else {
            detectOption.skinOption.option = 0
        }
    }

    override fun getDetectorTag() = "[MTHubAi]skinDetector"

    override fun getDetectorType() = 5

    override fun getModelFiles() = MODEL_FILES

    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        // The base face data is filled first, and the three fields below are then set from the
        // same face result.
        super.fillFaceResult(option, result)
        // A null engine result passes a null face result to each converter.
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
        option.faceAges = FaceResultConverter.getFaceAges(result?.faceResult)
        option.faceGenders = FaceResultConverter.getFaceGenders(result?.faceResult)
    }

    companion object {

        /**
         * Keys name engine model slots, and values are the model file names.
         */
        private val MODEL_FILES = mapOf(
            "MTAIENGINE_MODEL_SKIN_EYEWRINKLE" to "EW.manis",
            "MTAIENGINE_MODEL_SKIN_EYEFINELINE" to "EFL.manis",
            "MTAIENGINE_MODEL_SKIN_NEVUS" to "NE.manis",
            "MTAIENGINE_MODEL_SKIN_SKINTONE" to "PSL107.manis",
            "MTAIENGINE_MODEL_SKIN_ACNE_FRONT" to "GA.manis",
            "MTAIENGINE_MODEL_SKIN_SKINTONE" to "PSL107.manis",
            "MTAIENGINE_MODEL_SKIN_ROSACEA_NOSE_BACK" to "RNS.manis",
            "MTAIENGINE_MODEL_SKIN_ROSACEA_CHEEK_BACK" to "RCK.manis",
            "MTAIENGINE_MODEL_SKIN_ROSACEA_FOREHEAD_BACK" to "RFH.manis",
            "MTAIENGINE_MODEL_SKIN_ROSACEA_CHIN_BACK" to "RCN.manis",
            "MTAIENGINE_MODEL_SKIN_FLAW_FD2_BACK" to "FD2.manis",
            "MTAIENGINE_MODEL_SKIN_FLAW_FD2_BACK" to "FD2.manis",
            "MTAIENGINE_MODEL_SKIN_FLAW_FFC_BACK" to "FFC.manis",
            "MTAIENGINE_MODEL_SKIN_EYEBAG_SEGMENTER_BACK" to "EBS.manis",
            "MTAIENGINE_MODEL_SKIN_BLACKHEAD_BACK_V3" to "BH3.manis",
            "MTAIENGINE_MODEL_SKIN_TEARTHROUGH_BACK" to "TTS.manis",
            "MTAIENGINE_MODEL_SKIN_FOREHEAD_WRINKLE" to "FHW.manis",
            "MTAIENGINE_MODEL_SKIN_FOREHEAD_FRONT" to "FFH.manis",
            "MTAIENGINE_MODEL_SKIN_CROWSFEET" to "CF.manis",
            "MTAIENGINE_MODEL_SKIN_CROWSFEET_FRONT" to "FCF.manis",
            "MTAIENGINE_MODEL_SKIN_NASOLABIALFOLDS" to "NF.manis",
            "MTAIENGINE_MODEL_SKIN_NASOLABIALFOLDS_FRONT" to "FNS.manis",
            "MTAIENGINE_MODEL_SKIN_WRINKLE_LYH_PORT_FOREHEAD_WRINKLE" to "MTEveWrinkle_Forehead.manis",
            "MTAIENGINE_MODEL_SKIN_WRINKLE_LYH_PORT_CROWSFEET" to "MTEveWrinkle_Crowsfeet.manis",
            "MTAIENGINE_MODEL_SKIN_WRINKLE_LYH_PORT_NASOLABIALFOLDS" to "MTEveWrinkle_Nasolabial.manis",
            "MTAIENGINE_MODEL_SKIN_WRINKLE_LYH_PORT_EYEFRONT" to "MTEveWrinkle_EyeFront.manis",
            "MTAIENGINE_MODEL_SKIN_PORES_CHEEKS_BACK" to "P.manis",
            "MTAIENGINE_MODEL_SKIN_PORES_BETWEENBROW_BACK" to "PBB.manis",
            "MTAIENGINE_MODEL_SKIN_PORES_FOREHEAD_BACK" to "PFH.manis",
            "MTAIENGINE_MODEL_SKIN_PORES_CHEEK_FRONT" to "PF_C.manis",
            "MTAIENGINE_MODEL_SKIN_PORES_FRONTHEAD_FRONT" to "PF_FHBW.manis",
            "MTAIENGINE_MODEL_SKIN_PORES_SEGMENTATION" to "pores_seg.manis",
            "MTAIENGINE_MODEL_SKIN_ACNEMARK_BACK" to "PAD.manis",
            "MTAIENGINE_MODEL_SKIN_ACNEMARK_FRONT" to "FAD.manis",
            "MTAIENGINE_MODEL_SKIN_PANDAEYE_FINEGRAINED_CLASSIFER_BACK" to "PECFG.manis",
            "MTAIENGINE_MODEL_SKIN_PANDAEYE_FRONT" to "front_pandaeyes.manis",
            "MTAIENGINE_MODEL_SKIN_PANDAEYE_CLASSIFER_FRONT" to "PEPEC.manis"
        )
    }
}
