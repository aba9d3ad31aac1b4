/*
 * Reads skin colors: the video mask's text color and the record button's titleColor, defaulting to
 * Color.BLACK.
 */
package com.renvozo.chic.basecamera.online.config

import android.graphics.Color

fun BaseCameraConfig.getVideoMaskTextColor(): Int {
    return camera.skinConfig.cameraMaskVideo.textColor
}

/**
 * 获取 Title 颜色
 */
fun BaseCameraConfig?.getTitleColor(): Int {
    return this?.camera?.skinConfig?.recordButton?.getIntValue("titleColor", Color.BLACK) ?: Color.BLACK
}
