/*
 * A selection marker that paints either a checked or an unchecked drawable, centered in the view,
 * and in countable mode draws a number on top of the checked one. At construction, the two
 * drawables are read from XML attributes, with built-in resources as fallbacks. onSizeChanged then
 * centers both of them, and onDraw picks one from the current state. The countable flag decides
 * whether mChecked or mCheckedNum drives drawing, and a count of Integer.MIN_VALUE means no
 * number, which shows the unchecked drawable.
 */
package com.renvozo.chic.album.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.renvozo.chic.album.R
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils

class CheckView : View {

    private lateinit var mCheckDrawable: Drawable
    private lateinit var mUnCheckDrawable: Drawable

    /**
     * Screen density, read in loadAttributes and used to turn the text size into pixels.
     */
    private var density: Float = 0.toFloat()
    /**
     * Created lazily by initPaint on the first draw that shows a number.
     */
    private var textPaint: TextPaint? = null
    private var countable: Boolean = false
    /**
     * @return Whether is enabled
     */
    /**
     * @param enable Whether the CheckView is enabled
     */
    var mEnabled: Boolean = true
        set(enable) {

            // Redraws only on a real change, so setting the same value costs nothing.
            if (mEnabled != enable) {
                field = enable
                invalidate()
            }
        }

    /**
     * Both constructors need an AttributeSet, so the view is built from XML or with explicit
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        loadAttributes(attrs, defStyle)
    }

    private fun loadAttributes(attrs: AttributeSet, defStyle: Int) {
        density = getContext().getResources().getDisplayMetrics().density
        // The TypedArray has to be recycled once both drawables are read, which happens below.
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckView, defStyle, 0)

        var checkDrawable: Drawable? = a.getDrawable(R.styleable.CheckView_check_drawable)
        // If the attribute is missing, the built-in select background is used, so the lateinit
        // field is always set after construction.
        this.mCheckDrawable = checkDrawable ?: ResourceUtils.getDrawable(R.drawable.album_thumb_check_select_bg)
        var unCheckDrawable: Drawable? = a.getDrawable(R.styleable.CheckView_un_check_drawable)
        this.mUnCheckDrawable = unCheckDrawable ?: ResourceUtils.getDrawable(R.drawable.album_thumb_check_un_select_bg)
        a.recycle()
    }

    /**
     * Check whether CheckView is countable
     * @return true or false
     */
    /**
     * Set whether CheckView is countable
     * @param countable true or false
     */
    var mCountable: Boolean
        get() = countable
        set(countable) {
            this.countable = countable
        }

    /**
     * Whether is checked
     * @return Whether is checked
     */
    /**
     * Set the CheckView true or false.
     * @param checked Whether it's checked
     */
    var mChecked: Boolean = false
        set(checked) {
            // Only logs; the value is stored and drawn in any case.
            if (countable) {
                Debug.i(TAG, "CheckView is countable, call setCheckedNum() instead.")
            }
            field = checked
            invalidate()
        }

    /**
     * Java-style entry point that delegates to the mChecked setter, so the log and the redraw also
     * happen there.
     */
    fun setChecked(checked: Boolean) {
        if (countable) {
            Debug.i(TAG, "CheckView is countable, call setCheckedNum() instead.")
        }
        mChecked = checked
        invalidate()
    }

    /**
     * Check how much it's checked
     * @return How much it's checked
     */
    /**
     * Set how much it's checked
     * @param checkedNum How much it's checked
     */
    var mCheckedNum = 0
        set(checkedNum) {
            if (!countable) {
                Debug.i(TAG, "CheckView is not countable, call setChecked() instead.")
            }
            // MIN_VALUE is exempt because it is the no-number marker. Zero and negative counts are
            // only logged and are still drawn, so 0 shows "0".
            if (checkedNum != Integer.MIN_VALUE && checkedNum <= 0) {
                Debug.i(TAG, "checked num can't be negative.")
            }
            field = checkedNum
            invalidate()
        }

    private fun initPaint() {
        if (textPaint == null) {
            textPaint = TextPaint()
            textPaint!!.isAntiAlias = true
            // -0x1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
            textPaint?.color = -0x1
            // 14 is treated as dp, so density 3 gives 42px text.
            textPaint?.textSize = 14f * density
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val drawable: Drawable

        if (countable) {
            // Any count other than MIN_VALUE paints the checked drawable first, then the number
            // over it.
            if (mCheckedNum != Integer.MIN_VALUE) {
                initPaint()
                mCheckDrawable.draw(canvas)

                val checkNum = mCheckedNum.toString()

                textPaint?.let {

                    val textWidth = it.measureText(checkNum)
                    // Centers the text horizontally; for example, a canvas width of 60 and a text
                    // width of 20 give an x of 20.
                    val textOffsetX = (canvas.width - textWidth).toInt() / 2
                    // Ascent is negative, so this centers the glyph box vertically; for example,
                    // height 60, ascent -30 and descent 8 give a baseline of (60 - 8 + 30) / 2 =
                    // 41.
                    val textOffsetY = ((canvas.height - it.descent() - it.ascent()).toInt() / 2).toFloat()
                    canvas.drawText(checkNum, textOffsetX.toFloat(), textOffsetY, it)

                }

                drawable = mCheckDrawable
            } else {
                drawable = mUnCheckDrawable
            }

        } else {
            drawable = if (mChecked) mCheckDrawable else mUnCheckDrawable
        }
        // With a number, the drawable was already painted before the text, so the number lies on top.
        if (!countable || mCheckedNum == Integer.MIN_VALUE) {
            drawable.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Both drawables get bounds here, so switching state later needs no new layout pass.
        mCenterDrawable(w, h, mCheckDrawable)
        mCenterDrawable(w, h, mUnCheckDrawable)
    }

    private fun mCenterDrawable(width: Int, height: Int, drawable: Drawable) {
        // If a drawable is larger than the view, the offset goes negative and it overflows both
        // edges evenly.
        val minX = (width - drawable.intrinsicWidth) / 2
        val minY = (height - drawable.intrinsicHeight) / 2
        drawable.setBounds(minX, minY, minX + drawable.intrinsicWidth, minY + drawable.intrinsicHeight)
    }

    companion object {
        private const val TAG = "CheckView"
    }
}
