/*
 * Builds preview layout parameters for a camera session from an optional PreviewParamConfig, and
 * also hands that config's ratio to the base class.
 */
package com.renvozo.chic.basecamera.config

import com.renvozo.chic.basecamera.helper.PreviewParamsHelper
import com.renvozo.library.chic.camera.CameraSession
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import com.renvozo.library.chic.camera.config.SimpleCameraPreviewParamConfig
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.media.camera.common.AspectRatioGroup
import com.renvozo.library.media.camera.common.PreviewParams

class AspectRatioCameraConfig(
    mControlPanel: CameraSession,
    private val previewParamsConfig: PreviewParamConfig?
) : SimpleCameraPreviewParamConfig(mControlPanel, previewParamsConfig?.ratio) {
    override fun createPreviewParams(ratio: AspectRatio?): PreviewParams {
        // With no config it falls back to the default ratio group, and margins and offset keep
        // their PreviewParams defaults; the ratio argument is never used in either branch.
        val config = previewParamsConfig ?: return PreviewParams(AspectRatioGroup.DEFAULT)
        // Takes the ratio and margins from the config, while PreviewParamsHelper derives the top
        // offset from the same config.
        return PreviewParams(config.ratio).apply {
            alignMode = 1
            topMargin = config.topMargin
            bottomMargin = config.bottomMargin
            topOffset = PreviewParamsHelper.getTopFragmentOffset(config)
        }
    }
}
