/*
 * Configures scenery boundary line detection for the shared AI engine detector base, using the
 * same option steps as the other typed detectors. An option is created from flag bits, its bits
 * are reset or updated, and it is placed into the engine's enable option. This detector declares
 * no model files.
 */
package com.renvozo.library.media.camera.detector.sceneryboundaryline

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class SceneryBoundaryLineDetector : TypedAiEngineDetector<MTSceneryBoundaryLineOption>() {

    companion object {
        /**
         * Empty, so getModelFiles reports no model to load for this detector.
         */
        private val modelFiles = mapOf<String, String>()
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    override fun resetOption(option: MTAiEngineOption) {
        (option as MTSceneryBoundaryLineOption).option = 0
    }

    override fun updateOption(oldOption: MTSceneryBoundaryLineOption, newOption: MTSceneryBoundaryLineOption) {
        oldOption.option = newOption.option
        if (CameraLog.isEnabled()) CameraLog.log(getLogTag(), "register flag changed:" + java.lang.Long.toBinaryString((newOption.option)))
    }

    override fun createOption(option: Long): MTSceneryBoundaryLineOption? {
        val o = MTSceneryBoundaryLineOption()
        o.option = option
        return o
    }

    /**
     * A null for either argument clears the flags on the engine's current option to 0 instead of
     * replacing it. Otherwise the given option is installed.
     */
    override fun applyOption(detectOption: MTAiEngineEnableOption, option: MTSceneryBoundaryLineOption?, sceneryBoundaryLineOption: MTSceneryBoundaryLineOption?) {
        if (option == null || sceneryBoundaryLineOption == null) {
            detectOption.sceneryBoundaryLineOption.option = 0L
        } else {
            detectOption.sceneryBoundaryLineOption = sceneryBoundaryLineOption
        }
    }

    override fun getDetectorType(): Int = 7

    /**
     * The same tag string that SceneryBoundaryLineDetectorComponent returns.
     */
    override fun getDetectorTag(): String = "[MTHubAi]sceneryBoundaryLineDetector"
}
