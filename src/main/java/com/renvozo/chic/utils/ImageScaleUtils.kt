/*
 * Geometry helpers for placing images. They compute a centred crop rectangle for a height/width
 * ratio, and for ImageView CENTER_CROP and FIT_CENTER they compute the scale-plus-translate
 * matrix, the scaled size and the resulting rectangle. Other scale types use a scale of 1.
 * computeFitRect maps the drawable bounds through computeScaleMatrix, so the two always agree.
 * computeFitSize caps the longer side.
 */
package com.renvozo.chic.utils

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.SizeF
import android.widget.ImageView
import kotlin.math.abs
import kotlin.math.roundToInt

object ImageScaleUtils {

    fun computeCropRect(
        wOfSrc: Int,
        hOfSrc: Int,
        crop: Float,
        shouldKeepOrientation: Boolean,
        preferred: Boolean
    ): Rect {

        var wPreview: Int
        var hPreview: Int
        val offsetX: Float
        val offsetY: Float

        var tprAdjusted = crop
        var aspectRatio = hOfSrc / wOfSrc.toFloat()

        // 预览窗口向用户推荐的比例
        if (abs(aspectRatio - tprAdjusted) > abs(aspectRatio - 1 / tprAdjusted)) {
            if (shouldKeepOrientation) {
                tprAdjusted = 1 / tprAdjusted
            } else {
                if (preferred) {
                    aspectRatio = 1 / aspectRatio
                }
            }
        }


        // Example: source 4000x3000 with crop 1. 1 > 0.75, so the width is 3000, the height is
        // 3000 and offsetX is 500, giving Rect(500, 0, 3500, 3000).
        if (tprAdjusted > aspectRatio) { //原图过宽
            wPreview = (hOfSrc / tprAdjusted).toInt()
            hPreview = hOfSrc
            offsetX = 0.5F * (wOfSrc - wPreview)
            offsetY = 0F
        } else { //原图过高
            wPreview = wOfSrc
            hPreview = (wOfSrc * tprAdjusted).toInt()
            offsetX = 0F
            offsetY = 0.5F * (hOfSrc - hPreview)
        }

        return Rect(offsetX.toInt(), offsetY.toInt(), offsetX.toInt() + wPreview, offsetY.toInt() + hPreview)

    }

    fun computeScaleMatrix(
        viewWidth: Int,
        viewHeight: Int,
        drawableWidth: Int,
        drawableHeight: Int,
        initPadding: Rect,
        scaleType: ImageView.ScaleType
    ): Matrix {
        // Both scales are measured against the area inside the padding.
        val widthScale = (viewWidth - initPadding.left - initPadding.right) / drawableWidth.toFloat()
        val heightScale = (viewHeight - initPadding.top - initPadding.bottom) / drawableHeight.toFloat()
        // CENTER_CROP takes the larger scale so the view is filled and the image overflows.
        // FIT_CENTER takes the smaller scale so the whole image fits.
        val scale = when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> widthScale.coerceAtLeast(heightScale)
            ImageView.ScaleType.FIT_CENTER -> widthScale.coerceAtMost(heightScale)
            else -> 1f
        }

        val scaledWidth = drawableWidth * scale
        val scaledHeight = drawableHeight * scale
        val viewWidthWithoutPadding = viewWidth - initPadding.left - initPadding.right.toFloat()
        val viewHeightWithoutPadding = viewHeight - initPadding.top - initPadding.bottom.toFloat()

        // Offsets are rounded to whole pixels before padding is added. Example: 1080x1920 view, no
        // padding and a 1000x1000 drawable with FIT_CENTER. The scale is 1.08, so dx is 0 and dy
        // is 420.
        val dx = ((viewWidthWithoutPadding - scaledWidth) / 2).roundToInt().toFloat() + initPadding.left
        val dy = ((viewHeightWithoutPadding - scaledHeight) / 2).roundToInt().toFloat() + initPadding.top
        return Matrix().apply {
            postScale(scale, scale)
            postTranslate(dx, dy)
        }
    }

    fun computeScaledSize(
        viewWidth: Int,
        viewHeight: Int,
        drawableWidth: Int,
        drawableHeight: Int,
        scaleType: ImageView.ScaleType
    ): Pair<Int, Int> {
        // Unlike computeScaleMatrix, this ignores padding.
        val widthScale = viewWidth / drawableWidth.toFloat()
        val heightScale = viewHeight / drawableHeight.toFloat()
        val scale =
            when (scaleType) {
                ImageView.ScaleType.CENTER_CROP -> widthScale.coerceAtLeast(heightScale)
                ImageView.ScaleType.FIT_CENTER -> widthScale.coerceAtMost(heightScale)
                else -> 1f
            }

        val scaledHeight = drawableHeight * scale
        val scaledWidth = drawableWidth * scale

        // The pair is ordered height first, then width.
        return Pair(scaledHeight.roundToInt(), scaledWidth.roundToInt())
    }

    fun computeFitRect(
        viewWidth: Int,
        viewHeight: Int,
        drawableWidth: Int,
        drawableHeight: Int,
        initPadding: Rect,
        scaleType: ImageView.ScaleType
    ): Rect {
        val matrix = computeScaleMatrix(
                viewWidth,
                viewHeight,
                drawableWidth,
                drawableHeight,
                initPadding,
                scaleType
        )

        val drawableRect = RectF(
                0f,
                0f,
                drawableWidth.toFloat(),
                drawableHeight.toFloat()
        )
        // mapRect changes drawableRect in place into view coordinates.
        matrix.mapRect(drawableRect)

        return drawableRect.toRect()

    }

    fun computeFitSize(
            width: Int,
            height: Int,
            maxWidth: Int = DeviceLevelUtils.getMaxWidth()
    ) = if (width.coerceAtLeast(height) > maxWidth) {
        val scale = maxWidth / width.coerceAtLeast(height).toFloat()
        SizeF(
                width * scale,
                height * scale
        )
    } else {
        SizeF(
                width.toFloat(),
                height.toFloat()
        )
    }
}
