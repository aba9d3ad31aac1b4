/*
 * Draws its children clipped to a region that starts a status-bar height plus a top inset below
 * the view's top, and fades a strip at the bottom. onLayout and setStatusBarHeight keep the two
 * rectangles in view coordinates, and setOverAlpha sets how strong the fade is through the paint's
 * alpha. dispatchDraw applies both inside an offscreen layer, and setCover(false) skips all of
 * this so children draw normally.
 */
package com.renvozo.chic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renvozo.chic.framework.R

class CoverFrameLayout : FrameLayout {
    private var coverTop: Int = 0
    private var coverBottom: Int = 0
    private var statusBarHeight = 0

    private val coverRect = RectF()
    private val bottomRect = Rect()
    private val coverPaint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)

    private var coverEnabled = true
    private var overAlpha: Int = 255


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        loadAttributes(attrs, defStyle)
    }

    private fun loadAttributes(attrs: AttributeSet, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CoverFrameLayout, defStyleAttr, 0)
        // Dimensions are rounded to the nearest pixel, so 10.6px becomes 11.
        coverTop = (a.getDimension(R.styleable.CoverFrameLayout_cover_top, 0f) + 0.5f).toInt()
        coverBottom = (a.getDimension(R.styleable.CoverFrameLayout_cover_bottom, 0f) + 0.5f).toInt()
        a.recycle()

        // MULTIPLY with a white source scales the covered pixels' color and alpha by the paint
        // alpha, so at the default full alpha the strip is left unchanged.
        coverPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        coverPaint.color = Color.WHITE
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        canvas ?: return
        if (coverEnabled) {
            // The layer is bounded by coverRect, so children only show from the cover's top down.
            // The strip is multiplied into the layer, and restoreToCount then composites the layer
            // and also pops the extra save.
            val saved = canvas.saveLayer(coverRect, null)
            canvas.save()
            super.dispatchDraw(canvas)
            canvas.drawRect(bottomRect, coverPaint)
            canvas.restoreToCount(saved)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = width
        val h = height
        // The rects are only updated for a non-empty size, so a zero-size layout pass keeps the
        // previous values.
        if (w > 0 && h > 0) {
            coverRect.set(
                0f, (statusBarHeight + coverTop).toFloat(),
                w.toFloat(), h.toFloat()
            )
            bottomRect.set(0, h - coverBottom, w, h)
        }
    }

    fun setCover(cover: Boolean) {
        this.coverEnabled = cover
    }

    fun setOverAlpha(alpha: Float) {
        // Maps 0..1 to 0..255 with rounding, so 0.5 gives 128 and halves the bottom strip's
        // opacity. Out-of-range input is clamped, so 1.2 (306) becomes 255.
        overAlpha = (alpha * 255 + 0.5).toInt()
        if (overAlpha < 0) {
            overAlpha = 0
        } else if (overAlpha > 255) {
            overAlpha = 255
        }
        coverPaint.color = Color.argb(overAlpha, 255, 255, 255)
    }

    fun setStatusBarHeight(statusBarHeight: Int) {
        this.statusBarHeight = statusBarHeight
        coverRect.set(
            coverRect.left, (statusBarHeight + coverTop).toFloat(),
            coverRect.right, coverRect.bottom
        )
    }

    class LayoutParams(c: Context, attrs: AttributeSet?) : FrameLayout.LayoutParams(c, attrs) {

        init {
            val a = c.obtainStyledAttributes(attrs, R.styleable.CoverFrameLayout_Layout)
            a.getBoolean(R.styleable.CoverFrameLayout_Layout_clipable, false)
            a.recycle()
        }
    }
}
