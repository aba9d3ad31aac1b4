/*
 * Draws a three-by-three grid: two horizontal and two vertical lines divide the view into thirds,
 * using a stroked 0.8dp paint.
 */
package com.renvozo.chic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.renvozo.chic.framework.R
import com.renvozo.library.util.display.DimenUtils

class GrilleView : View {
    private var gridPaint: Paint? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }

    private fun initPaint() {
        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gridPaint?.let {
            it.color = resources.getColor(R.color.white_25, null)
            it.style = Paint.Style.STROKE
            //画笔宽度固定0.8dp
            it.strokeWidth = DimenUtils.dpToPxFloat(0.8f)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        val pencil = gridPaint ?: return
        //x轴网格线步长
        val stepX = height * 1.0f / 3
        //y轴网格线步长
        val stepY = width * 1.0f / 3
        //绘制y轴网格线
        var pos = 1
        // The do-while runs for pos 1 and 2 and stops once the post-increment check 2 < 2 fails,
        // so with a height of 300 the lines land at y=100 and y=200.
        do {
            canvas.drawLine(0f, pos * stepX, width.toFloat(), pos * stepX, pencil)
        } while (pos++ < 2)
        //绘制x轴网格线
        pos = 1
        do {
            // The same loop draws the vertical lines, at one third and two thirds of the width.
            canvas.drawLine(pos * stepY, 0f, pos * stepY, height.toFloat(), pencil)
        } while (pos++ < 2)
    }
}
