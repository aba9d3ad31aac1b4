/*
 * Reads the round* styled attributes from a view's XML and applies them to a GradientDrawable as a
 * solid color or gradient, corner radii and a stroke. The drawable is changed in place and
 * returned. Each round view calls this once in init before setting the drawable as its background.
 */
package com.renvozo.chic.widget.round

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.renvozo.chic.framework.R

object RoundDrawables {
  @JvmStatic
  fun applyAttributes(drawable: GradientDrawable, context: Context, attrs: AttributeSet?) = drawable.apply {

    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientDrawable)

    val backgroundColor = typedArray.getColorStateList(R.styleable.GradientDrawable_roundBackgroundColor)
    val cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.GradientDrawable_roundCornerRadius, 0)
    val topLeftCornerRadius = typedArray.getDimensionPixelSize(R.styleable.GradientDrawable_roundTopLeftRadius, 0)
    val topRightCornerRadius = typedArray.getDimensionPixelSize(R.styleable.GradientDrawable_roundTopRightRadius, 0)
    val bottomLeftCornerRadius = typedArray.getDimensionPixelSize(R.styleable.GradientDrawable_roundBottomLeftRadius, 0)
    val bottomRightCornerRadius = typedArray.getDimensionPixelSize(R.styleable.GradientDrawable_roundBottomRightRadius, 0)

    // Color.WHITE marks a gradient color that was not set.
    val startColor = typedArray.getColor(R.styleable.GradientDrawable_roundStartColor, Color.WHITE)
    val centerColor = typedArray.getColor(R.styleable.GradientDrawable_roundCenterColor, Color.WHITE)
    val endColor = typedArray.getColor(R.styleable.GradientDrawable_roundEndColor, Color.WHITE)
    val angle = typedArray.getInt(R.styleable.GradientDrawable_roundColorAngle, 0)

    val strokeWidth = typedArray.getDimensionPixelSize(R.styleable.GradientDrawable_roundStrokeWidth, 0)
    val strokeColor = typedArray.getColor(R.styleable.GradientDrawable_roundStrokeColor, Color.TRANSPARENT)

    // Recycled only after every value has been read; the TypedArray must not be used after this.
    typedArray.recycle()

    // A gradient needs both a start and an end color other than white, e.g. red to blue with no
    // center gives two stops, while a white end falls back to roundBackgroundColor.
    if (startColor != Color.WHITE && endColor != Color.WHITE) {
      setColors(
          if (centerColor != Color.WHITE) {
            intArrayOf(startColor, centerColor, endColor)
          } else {
            intArrayOf(startColor, endColor)
          }
      )

      setOrientation(
          when (angle) {
            0 -> GradientDrawable.Orientation.LEFT_RIGHT
            45 -> GradientDrawable.Orientation.BL_TR
            90 -> GradientDrawable.Orientation.BOTTOM_TOP
            135 -> GradientDrawable.Orientation.BR_TL
            180 -> GradientDrawable.Orientation.RIGHT_LEFT
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.TOP_BOTTOM
            315 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
          }
      )
    } else {
      setColor(backgroundColor)
    }

    // Any per-corner value above zero overrides roundCornerRadius, and unset corners stay 0, so
    // top-left 8 alone rounds just that corner. The array holds x and y radii per corner,
    // clockwise from top-left.
    if (topLeftCornerRadius > 0 || topRightCornerRadius > 0 || bottomLeftCornerRadius > 0 || bottomRightCornerRadius > 0) {
      setCornerRadii(
          floatArrayOf(
              topLeftCornerRadius.toFloat(),
              topLeftCornerRadius.toFloat(),
              topRightCornerRadius.toFloat(),
              topRightCornerRadius.toFloat(),
              bottomRightCornerRadius.toFloat(),
              bottomRightCornerRadius.toFloat(),
              bottomLeftCornerRadius.toFloat(),
              bottomLeftCornerRadius.toFloat()
          )
      )
    } else {
      setCornerRadius(cornerRadius.toFloat())
    }

    // Applied always; by default the stroke is 0 wide and transparent.
    setStroke(strokeWidth, strokeColor)
  }
}
