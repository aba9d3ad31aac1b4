/*
 * Adapts the body option type to the typed detector base. It reports a fixed type number and tag
 * and lists the model files for pose, body contour, the ContourUnit38 contour, pose and detection
 * models, and bound detection. MTBodyOption objects carry the enabled flags as a Long. Updates
 * copy those flags into the existing object. Applying installs the option on the engine enable
 * option, or clears the flags it already holds when switched off.
 */
package com.renvozo.library.media.camera.detector.body

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * 肢体检测
 */
class BodyDetector : TypedAiEngineDetector<MTBodyOption>() {
    override fun getDetectorType(): Int {
        return 3
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]bodyDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return MODEL_FILES
    }

    /**
     * The cast throws ClassCastException if the option is not an MTBodyOption. Zero clears all
     * flags.
     */
    override fun resetOption(option: MTAiEngineOption) {
        val bodyOption = option as MTBodyOption
        bodyOption.option = 0
    }

    /**
     * Mutates oldOption rather than replacing it. For example, new flags 3 are stored unchanged
     * and logged as "11".
     */
    override fun updateOption(oldOption: MTBodyOption, newOption: MTBodyOption) {
        val option = newOption.option
        oldOption.option = option
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(option))
        }
    }

    override fun createOption(option: Long): MTBodyOption {
        val bodyOption = MTBodyOption()
        bodyOption.option = option
        return bodyOption
    }

    /**
     * The body option is installed only when both arguments are non-null; option is used only in
     * that check. Otherwise the flags of detectOption's current bodyOption are zeroed, which needs
     * that object to exist.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTBodyOption?, bodyOption: MTBodyOption?) {
        if (null != option && null != bodyOption) {
            detectOption.bodyOption = bodyOption
        } else {
            //为null说明要关闭了,必须要要清除已经设置的option
            detectOption.bodyOption.option = 0
        }
    }

    companion object {
        /**
         * LinkedHashMap keeps iteration in the order the entries are listed here. Every value is a
         * model file name keyed by its model key.
         */
        private val MODEL_FILES: Map<String, String> =
            LinkedHashMap<String, String>().apply {
                //肢体
                put("MTAIENGINE_MODEL_BODY_POSE", "realtime2.2.1.0_pose_5ae2.manis")
                //肢体--detection:A
                put("MTAIENGINE_MODEL_BODY_POSE_A", "realtime2.0.0.0_96_detectionA_6eb2.manis")
                //肢体--detection:B
                put("MTAIENGINE_MODEL_BODY_POSE_B", "realtime2.0.0.0_96_detectionB_66d5.manis")
                //人体轮廓
                put("MTAIENGINE_MODEL_BODY_CONTOUR", "bc_0.1.0_contour_7fd6.manis")
                //人体轮廓--detection:A
                put("MTAIENGINE_MODEL_BODY_CONTOUR_A", "bc_0.1.0_detectionA_72a5.manis")
                //人体轮廓--detection:B
                put("MTAIENGINE_MODEL_BODY_CONTOUR_B", "bc_0.1.0_detectionB_f05a.manis")
                //ContourUnit38 contour
                put("MTAIENGINE_MODEL_BODY_CONTOUR38_REALTIME", "ct_contour.manis")
                // The photo key maps to the same file as the realtime key above, so both keys
                // resolve to ct_contour.manis.
                put("MTAIENGINE_MODEL_BODY_CONTOUR38_PHOTO", "ct_contour.manis")
                //ContourUnit38 pose
                put("MTAIENGINE_MODEL_BODY_CONTOUR38_P_REALTIME", "ct_pose.manis")
                // Both ContourUnit38 pose keys likewise share ct_pose.manis.
                put("MTAIENGINE_MODEL_BODY_CONTOUR38_P_PHOTO", "ct_pose.manis")
                //ContourUnit38 deteciton
                put("MTAIENGINE_MODEL_BODY_CONTOUR38_A", "ct_detectA.manis")
                // The A and B detection keys each get their own file.
                put("MTAIENGINE_MODEL_BODY_CONTOUR38_B", "ct_detectB.manis")
                //肢体--bound:A
                put("MTAIENGINE_MODEL_BODY_BOUND_A", "realtime2.0.0.0_128_detectionA_357c.manis")
                //肢体--bound:B
                put("MTAIENGINE_MODEL_BODY_BOUND_B", "realtime2.0.0.0_128_detectionB_a719.manis")
            }
    }
}
