/*
 * Holds the size, color and layout values for the camera shutter button, with each defaulting to
 * an app resource.
 */
package com.renvozo.chic.basecamera.config

import com.renvozo.chic.basecamera.R
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils

/**
 * defaultRadius and defaultPressedColor are plain constructor parameters that only seed
 * strokeWidth, innerRadius and pressedColor, so passing defaultRadius changes both of the first
 * two unless they are given too; recordRadius comes from the button width minus 3dp instead.
 */
class CameraButtonConfig(
    val buttonWidth: Float = ResourceUtils.getDimension(R.dimen.normal_camera_button_width),
    defaultRadius: Float = ResourceUtils.getDimension(R.dimen.normal_camera_record_radius) / 2,
    val recordRadius: Float = ResourceUtils.getDimension(R.dimen.normal_camera_button_width) - DimenUtils.dpToPx(3f),
    val strokeWidth: Float = defaultRadius,
    val innerRadius: Float = defaultRadius,
    val backgroundColor: Int = ResourceUtils.getColor(R.color.color_00000000),
    defaultPressedColor: Int = ResourceUtils.getColor(R.color.color_2c2e30),
    val pressedColor: Int = defaultPressedColor,
    val layoutRes: Int = R.layout.normal_button_icon_layout
) {
    var mode: Int = 0
}
