/*
 * Wires the engine's instance segmentation module into the typed detector by supplying type id 13,
 * a log tag, four model files and the handling of MTInstanceSegmentOption. Each option wraps a
 * long feature bit mask. createOption builds one from a mask, updateOption copies a new mask into
 * the held option and logs it, and resetOption zeroes it. applyOption either installs the option
 * on the shared MTAiEngineEnableOption or disables segmentation there by zeroing the engine's own
 * mask.
 */
package com.renvozo.library.media.camera.detector.instancesegment

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class InstanceSegmentDetector : TypedAiEngineDetector<MTInstanceSegmentOption>() {
    companion object {
        /**
         * Four model keys, each mapped to its .manis file name; the map lives in the companion
         * object, so all instances share it.
         */
        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_INSTANCESEG_BACKONE_DETECTION" to "InstanceSeg_backone.manis",
            "MTAIENGINE_MODEL_INSTANCESEG_MASK_DETECTION" to "InstanceSeg_mask.manis",
            "MTAIENGINE_MODEL_INSTANCESEG_A_DETECTION" to "InstanceSeg_detectionA.manis",
            "MTAIENGINE_MODEL_INSTANCESEG_B_DETECTION" to "InstanceSeg_detectionB.manis"
        )
    }

    override fun getDetectorType(): Int {
        return 13
    }

    override fun getDetectorTag(): String {
        return "[MTHubAi]instanceSegmentDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    /**
     * Resetting to 0 turns off all segmentation features while keeping the object reference.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTInstanceSegmentOption).option = 0
    }

    /**
     * Changes oldOption in place so existing references see the new mask; the log prints it in
     * binary, so a mask of 3 appears as 11.
     */
    override fun updateOption(oldOption: MTInstanceSegmentOption, newOption: MTInstanceSegmentOption) {
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) {
            CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString(newOption.option))
        }
    }

    /**
     * Never returns null despite the nullable type; every call builds a fresh option carrying the
     * given mask.
     */
    override fun createOption(option: Long): MTInstanceSegmentOption? {
        val instanceSegmentOption = MTInstanceSegmentOption()
        instanceSegmentOption.option = option
        return instanceSegmentOption
    }

    /**
     * If either argument is null, the engine's own option stays but its mask becomes 0. Otherwise
     * the engine field is set to instanceSegmentOption itself, so later changes to that object
     * reach the engine.
     */
    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTInstanceSegmentOption?,
        instanceSegmentOption: MTInstanceSegmentOption?
    ) {
        if (option == null || instanceSegmentOption == null) {
            detectOption.instanceSegmentOption.option = 0
        } else {
            detectOption.instanceSegmentOption = instanceSegmentOption
        }
    }
}
