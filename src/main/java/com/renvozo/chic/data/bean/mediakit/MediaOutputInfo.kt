/*
 * Describes how one clip is placed in the output: target size, time span, centre, rotation and
 * crop rectangle.
 */
package com.renvozo.chic.data.bean.mediakit

import android.graphics.Rect

data class MediaOutputInfo(
    val width: Int,
    val height: Int,
    val startTime: Long,
    val endTime: Long,
    val centerX: Float = MediaKitBean.DEFAULT_CENTER_X,
    val centerY: Float = MediaKitBean.DEFAULT_CENTER_Y,
    val mvRotation: Float = MediaKitBean.DEFAULT_CLIP_ROTATE,
    val clipRect: Rect
)
