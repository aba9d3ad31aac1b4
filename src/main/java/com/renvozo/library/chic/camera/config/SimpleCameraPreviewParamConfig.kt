/*
 * Supplies camera parameters for a session: the preview request ratio, the picture size and the
 * preview size. selectPreviewSize receives the picture size, so the picture is chosen before the
 * preview. The preview is then matched to the picture's ratio and capped by filterPreviewSize, and
 * the result sets the session operator's display scale.
 */
package com.renvozo.library.chic.camera.config

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.chic.camera.CameraSession
import com.renvozo.library.chic.camera.engine.CameraSizeUtil
import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.media.camera.common.AspectRatioGroup
import com.renvozo.library.media.camera.common.CameraInfo
import com.renvozo.library.media.camera.common.PictureSize
import com.renvozo.library.media.camera.common.PreviewParams
import com.renvozo.library.media.camera.common.PreviewSize
import com.renvozo.library.media.core.config.CameraParams
import com.renvozo.library.util.Debug.Debug

open class SimpleCameraPreviewParamConfig
/**
 * @param defaultRatio Ratio used when the controller has none; falls back to [AspectRatioGroup.RATIO_16_9]
 */(
    /** Controller of camera; supplies the selected aspect ratio and receives the display scale. */
    private val mControlPanel: CameraSession,
    val defaultRatio: AspectRatio?

) :
    CameraParams() {
    // Builds the request from resolveRatio and stores that same ratio as previewRatio.
    override fun createPreviewParams(ratio: AspectRatio?): PreviewParams {
        val ratio = resolveRatio()
        val previewRequest = PreviewParams(ratio)
        previewRequest.mode = 1
        previewRequest.previewRatio = ratio
        return previewRequest
    }

    override fun selectPictureSize(cameraInfo: CameraInfo): PictureSize {
        val aspectRatio = cameraInfo.aspectRatio
        // Starts at 4:3, and only 16:9 or full-screen camera ratios switch the crop to 16:9.
        var cropRatio = 4 / 3f
        if (aspectRatio === AspectRatioGroup.RATIO_16_9 ||
            aspectRatio === AspectRatioGroup.FULL_SCREEN
        ) {
            cropRatio = 16 / 9f
        }
        // Only a 16:9 crop is checked against the device's preview sizes.
        if (cropRatio >= 16 / 9f) {
            val biggerSize = CameraSizeUtil.getBiggerPreviewSize(
                cameraInfo.previewSizes,
                cropRatio
            )
            // If have a preview size that has the same aspect ratio with the crop size, use a 16:9 picture size
            if (biggerSize != null) {
                // Keeps 16:9 when the preview from getBiggerPreviewSize is within 0.05 of it. For
                // example, 1920x1080 gives 1.778 and stays 16:9, while 1440x1080 gives 1.333 and
                // drops to 4:3.
                if (!(Math.abs(cropRatio - 1f * biggerSize.width / biggerSize.height) > 0.05f)) {
                    cropRatio = 16 / 9f
                } else {
                    cropRatio = 4 / 3f
                }
            }
        }
        val pictureSize = CameraSizeUtil.getPictureSize(cameraInfo.pictureSizes, cropRatio)
        // Falls back to 640x480 when no picture size matches the crop ratio.
        return pictureSize ?: PictureSize(640, 480)
    }

    override fun selectPreviewSize(
        cameraInfo: CameraInfo,
        pictureSize: PictureSize?
    ): PreviewSize? {
        if (pictureSize == null) {
            // Without a picture size, a fixed 640x480 preview is returned.
            return PreviewSize(640, 480)
        }
        val sizeUtil = CameraSizeUtil
        // The picture's ratio, for example 4000x3000 gives 1.333.
        val ratio = pictureSize.width * 1f / pictureSize.height
        val previewSize = sizeUtil.getBiggerPreviewSize(cameraInfo.previewSizes, ratio)
        var result: PreviewSize? = null
        if (previewSize != null) {
            result = filterPreviewSize(previewSize)
        }
        // When filtering rejects the size, the util's default size for the ratio is tried instead.
        if (result == null) {
            result = sizeUtil.getDefaultPreviewSize(ratio)
        }
        if (result != null) {
            val delegate = mControlPanel.operator
            // The scale is the chosen height over the camera preview height, for example 1080/1440
            // = 0.75.
            delegate?.setDisplayScale(result.height * 1f / previewSize!!.height * 1f)
            if (AppSwitches.isNetEnvironmentFlag()) {
                val targetDefinedPreviewSize = result
                // With the net environment flag on, both sizes are shown in a toast after 1000 ms.
                MainThreadUtils.runDelayed(
                    1000L,
                    Runnable {
                        logPreviewSizes(
                            previewSize,
                            targetDefinedPreviewSize
                        )
                    }
                )
            }
        }
        return previewSize
    }

    // Open, so subclasses can apply their own limits. Returning null tells selectPreviewSize to
    // fall back to the default size.
    open fun filterPreviewSize(previewSize: PreviewSize): PreviewSize? {
        val cappedWidth: Int
        // Widths under 1440 are rejected outright.
        if (previewSize.width < 1440) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("SimpleCameraPreviewParamConfig", "current preview max size =" + previewSize.width + " ")
            }
            return null
        }
        // Widths of 1920 or more cap at 1920, and widths from 1440 to 1919 cap at 1440.
        if (previewSize.width >= 1920) {
            cappedWidth = 1920
        } else {
            cappedWidth = 1440
        }
        // Only top-level devices get a filtered size, and every other device returns null.
        if (DeviceLevelUtils.isTopLevel()) {
            if (CameraSizeUtil.isAspectRatioEqual(
                    previewSize.width * 1f / previewSize.height,
                    16f / 9f
                )
            ) {
                // A 16:9 source keeps 16:9 at the capped width, for example 2560x1440 becomes
                // 1920x1080 and 1600x900 becomes 1440x810.
                return PreviewSize(
                    cappedWidth,
                    (cappedWidth * 9f / 16).toInt()
                )
            } else {
                // Any non-16:9 source gets a fixed 1440x1080.
                return PreviewSize(1440, 1080)
            }
        } else if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s("SimpleCameraPreviewParamConfig", "current preview is low level")
        }
        return null
    }

    fun resolveRatio(): AspectRatio {
        // Tries the session's camera config ratio first, then defaultRatio, then 16:9.
        return mControlPanel.cameraConfig?.aspectRatio ?: defaultRatio ?: AspectRatioGroup.RATIO_16_9
    }

    private fun logPreviewSizes(
        previewSize: PreviewSize?,
        targetDefinedPreviewSize: PreviewSize
    ) {
        // Shows both sizes in a centered toast, and a null previewSize prints as null.
        CustomToast.showCenter(
            "previewSize: "
                    + previewSize?.width + '*'
                    + previewSize?.height + "\ntargetDefinedPreviewSize: "
                    + " " + targetDefinedPreviewSize.width + '*'
                    + targetDefinedPreviewSize.height
        )
    }
}
