/*
 * Plugs the face model set into the typed AI-engine detector base: it lists the face model and
 * config files, gives a detector type and a tag, and creates, copies and clears MTFaceOption
 * values that carry a bit mask alongside a mode. createOption picks the mode from
 * isPerformanceMode(), updateOption copies the mask and mode into the held option, and
 * shouldReload asks for a reload when the base check does or when the mode changes while detection
 * is enabled. applyOption installs the option on the engine's enable option and logs whenever its
 * asyncFd value changes. The class is open, so subclasses can override these steps.
 */
package com.renvozo.library.media.camera.detector.face

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 人脸检测插件
 */
open class FaceDetector : TypedAiEngineDetector<MTFaceOption>() {

    companion object {
        /**
         * Built with mutableMapOf, so it is a LinkedHashMap that keeps first-insertion order. Keys
         * that appear several times collapse to one entry, and since every repeat maps to the same
         * file name, config.xml and face_contain_attrib.xml are each held once.
         */
        private val modelFiles: Map<String, String> = mutableMapOf(
                "MTAIENGINE_MODEL_FACE_FD" to "mtface_fd.bin",
                "MTAIENGINE_MODEL_FACE_FA_HEAVY" to "mtface_fa_heavy.bin",
                "MTAIENGINE_MODEL_FACE_FA_LIGHT" to "mtface_fa_light.bin",
                "MTAIENGINE_MODEL_FACE_FA_MEDIUM" to "mtface_fa_medium.bin",
                "MTAIENGINE_MODEL_FACE_AGE" to "mtface_age_fast.bin",
                "MTAIENGINE_MODEL_FACE_AGE_SEA" to "mtface_age_normal.bin",
                "MTAIENGINE_MODEL_FACE_GENDER" to "mtface_gender.bin",
                "MTAIENGINE_MODEL_FACE_RACE" to "mtface_race.bin",
                "MTAIENGINE_MODEL_FACE_GLASSES" to "mtface_glasses.bin",
                "MTAIENGINE_MODEL_FACE_BEAUTY" to "mtface_beauty.bin",
                "MTAIENGINE_MODEL_FACE_EYELID" to "mtface_eyelid.bin",
                "MTAIENGINE_MODEL_FACE_MUSTACHE" to "mtface_mustache.bin",
                "MTAIENGINE_MODEL_FACE_EAR" to "mtface_ear.bin",
                "MTAIENGINE_MODEL_FACE_EMOTION" to "mtface_emotion.bin",

                "MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG" to "config.xml",
                "MTAIENGINE_MODEL_FACE_NECK_CONFIG" to "neck_contain.xml",
                "MTAIENGINE_MODEL_FACE_NECK" to "MTNeck_ptr_model.manis",
                "MTAIENGINE_MODEL_FACE_CHEEK" to "MTCheek_model.manis",
                "MTAIENGINE_MODEL_FACE_JAW" to "MTJaw_model.manis",
                //人脸识别
                "MTAIENGINE_MODEL_FACE_FR" to "mtface_fr.bin",
                //五官点位置
                "MTAIENGINE_MODEL_FACE_PART" to "mtface_facialfeature.bin",
                //眼睛优化
                "MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG" to "config.xml",
                "MTAIENGINE_MODEL_FACE_ANA_CONFIG" to "face_contain_attrib.xml",
                "MTAIENGINE_MODEL_FACE_REFINE_EYES" to "mtface_refine_eyes.bin",
                //嘴巴优化
                "MTAIENGINE_MODEL_FACE_REFINE_MOUTH" to "mtface_refine_mouth.bin",
                "MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG" to "config.xml",
                "MTAIENGINE_MODEL_FACE_ANA_CONFIG" to "face_contain_attrib.xml",
                //眼袋
                "MTAIENGINE_MODEL_FACE_ANALYSIS_DL_EYE_BAG" to "MTEyebags_model.manis",

                "MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG" to "config.xml",
                "MTAIENGINE_MODEL_FACE_ANA_CONFIG" to "face_contain_attrib.xml",
                //脸型
                "MTAIENGINE_MODEL_FACE_ANALYSIS_DL_FACE_TYPE" to "MTFaceType_model.manis",

                "MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG" to "config.xml",
                "MTAIENGINE_MODEL_FACE_ANA_CONFIG" to "face_contain_attrib.xml",
                //太阳穴
                "MTAIENGINE_MODEL_FACE_ANALYSIS_DL_TEMPLE" to "MTTemple_model.manis",

                "MTAIENGINE_MODEL_DETECT_FRAMEWORK_ROOT_CONFIG" to "config.xml",
                "MTAIENGINE_MODEL_FACE_ANA_CONFIG" to "face_contain_attrib.xml",
                //苹果肌
                "MTAIENGINE_MODEL_FACE_ANALYSIS_DL_RISORIUS" to "MTRisorius_model.manis",
                // 清晰度判断
                "MTAIENGINE_MODEL_FACE_QUALITY" to "mtface_face_quality.bin",
                //2D转3D模型
                "MTAIENGINE_MODEL_FACE_DL3D" to "mtface_3d.bin",
        )
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    override fun getDetectorType(): Int {
        return 0
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]faceDetector"
    }

    /**
     * Only the mask is cleared; mode and asyncFd keep their values.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTFaceOption).option = 0
    }

    /**
     * Writes into oldOption in place, so the held object keeps its identity while taking the new
     * mask and mode; asyncFd is not copied.
     */
    override fun updateOption(oldOption: MTFaceOption, newOption: MTFaceOption) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "register flag changed from " + java.lang.Long.toBinaryString(oldOption.option) + " to " + java.lang.Long.toBinaryString(newOption.option) + " mode from:" + oldOption.mode + " to " + newOption.mode)
        }
        oldOption.option = newOption.option
        oldOption.mode = newOption.mode
    }

    /**
     * The mode is fixed when the option is created: 2 when isPerformanceMode() is true, 6
     * otherwise. A later mode reaches a held option only through updateOption.
     */
    override fun createOption(option: Long): MTFaceOption {
        return MTFaceOption().apply {
            mode = if (isPerformanceMode()) 2 else 6
            this.option = option
        }
    }

    /**
     * Starts as null, so the first applyOption call always logs, because null differs from either
     * Boolean value; after that it logs only when asyncFd flips.
     */
    private var lastAsync: Boolean? = null
    /**
     * The second option replaces the engine's face option only when both arguments are non-null;
     * otherwise the mask of the installed face option is zeroed in place. The async check runs
     * after that choice, so it reads asyncFd from whichever option is now installed.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTFaceOption?, faceOption: MTFaceOption?) {
        if (option != null && faceOption != null) {
            detectOption.faceOption = faceOption
        } else {
            detectOption.faceOption.option = 0
        }
        if (lastAsync != detectOption.faceOption.asyncFd) {
            lastAsync = detectOption.faceOption.asyncFd
            if (CameraLog.isEnabled()) {
                CameraLog.info(getLogTag(), "option：" + java.lang.Long.toBinaryString(detectOption.faceOption.option) + " async:" + detectOption.faceOption.asyncFd)
            }
        }
    }

    /**
     * A mode change, such as 6 to 2 between options built before and after isPerformanceMode()
     * turns true, reloads only when the new mask still enables detection. A change in the mask
     * alone is left to the base check.
     */
    override fun shouldReload(oldOption: MTFaceOption, newOption: MTFaceOption): Boolean {
        if (super.shouldReload(oldOption, newOption)) {
            return true
        }
        if (oldOption.mode != newOption.mode && isDetectEnabled(newOption.option)) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getLogTag(), "mode changed from:" + oldOption.mode + " to " + newOption.mode)
            }
            return true
        }
        return false
    }

    /**
     * Adds nothing to the base fill; because the class is open, subclasses can override it.
     */
    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        super.fillFaceResult(option, result)
    }
}
