package com.renvozo.library.account.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An icon in a line of text, centred on the text's height ([centerOnText] false centres it on
 * the line instead).
 */
class VerticalImageSpan @JvmOverloads constructor(drawable: Drawable, private val centerOnText: Boolean = true) :
    ImageSpan(drawable) {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val icon = drawable
        val fm = paint.fontMetricsInt
        val center = if (centerOnText) y + (fm.descent + fm.ascent) / 2 else (top + bottom) / 2
        canvas.save()
        canvas.translate(x, (center - icon.bounds.height() / 2).toFloat())
        icon.draw(canvas)
        canvas.restore()
    }
}
