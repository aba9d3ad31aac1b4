/*
 * Makes each child fade to transparent toward chosen edges of the layout. The attributes give a
 * bit mask of edges, where 0 means all four, and a fade width that defaults to 20dp. onSizeChanged
 * builds a vertical gradient that runs from opaque at y=0 to clear at edgeWidth. drawChild draws
 * every child into its own layer, then punches that gradient out of the layer once per selected
 * edge, rotating the canvas so that each edge becomes the top.
 */
package com.renvozo.chic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.renvozo.chic.framework.R
import com.renvozo.library.util.display.DimenUtils

/**
 * 类描述:页面边缘渐变透明布局
 */
open class EdgeTransparentFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val edgePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**渐变范围大小（单位：像素）*/
    private var edgeWidth = 0f
    private val flagTop = 0x01//上
    private val flagBottom = 0x02// 下
    private val flagLeft = 0x04// 左
    private val flagRight = 0x08// 右
    private var edgePosition = 0x00// 渐变位置

    // 像素透明度渐变色
    private val gradientColors = intArrayOf(
        Color.parseColor("#ffffffff"), Color.parseColor("#00000000")
    )
    // 渐变色位置比例
    private val gradientPositions = floatArrayOf(0f, 1f)

    init {
        readAttributes(context, attrs)
    }

    /**
     * 读取配置属性
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        edgePaint.style = Paint.Style.FILL
        //关键的Mode
        edgePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.EdgeTransparentFrameLayout)
        edgePosition = typedArray.getInt(
            R.styleable.EdgeTransparentFrameLayout_edge_position,
            0x00
        )
        edgeWidth = typedArray.getDimension(
            R.styleable.EdgeTransparentFrameLayout_edge_width,
            DimenUtils.dpToPx(context, 20f).toFloat()
        )
        typedArray.recycle()
    }

    /**
     * 更新渲染着色器
     */
    private fun updateShader() {
        val top = 0f
        edgePaint.shader = LinearGradient(
            0f,
            top,
            0f,
            edgeWidth,
            gradientColors,
            gradientPositions,
            Shader.TileMode.CLAMP
        )
    }


    /**
     * 绘制子view
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Each child gets its own layer, so the mask only erases that child's pixels and not what
        // was drawn beneath the layer.
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        //绘制子view
        val more = super.drawChild(canvas, child, drawingTime)
        //绘制渐变遮罩
        //顶部渐变
        if (edgePosition == 0x00 || edgePosition and flagTop != 0) {
            canvas.drawRect(0f, 0f, width.toFloat(), edgeWidth, edgePaint)
        }
        //底部渐变
        if (edgePosition == 0x00 || edgePosition and flagBottom != 0) {
            val save = canvas.save()
            // Rotating 180° around the center maps the top strip onto the bottom edge, with the
            // gradient reversed.
            canvas.rotate(180f, width / 2f, height / 2f)
            canvas.drawRect(0f, 0f, width.toFloat(), edgeWidth, edgePaint)
            canvas.restoreToCount(save)
        }
        // Rotating a non-square view by 90° swaps its extents, so the strip is lengthened and
        // shifted by half the size difference. For a 100x200 view the offset is 50, and the rect
        // from -50 to 150 becomes a strip edgeWidth wide along the full 200px left side.
        val offsetWidth = (height - width).toFloat() / 2
        //左侧渐变
        if (edgePosition == 0x00 || edgePosition and flagLeft != 0) {
            val save = canvas.save()
            canvas.rotate(270f, width / 2f, height / 2f)
            canvas.translate(0f, offsetWidth)
            canvas.drawRect(0 - offsetWidth, 0f, width + offsetWidth, edgeWidth, edgePaint)
            canvas.restoreToCount(save)
        }
        //右侧渐变
        if (edgePosition == 0x00 || edgePosition and flagRight != 0) {
            val save = canvas.save()
            canvas.rotate(90f, width / 2f, height / 2f)
            canvas.translate(0f, offsetWidth)
            canvas.drawRect(0 - offsetWidth, 0f, width + offsetWidth, edgeWidth, edgePaint)
            canvas.restoreToCount(save)
        }
        canvas.restoreToCount(saved)
        return more
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }
}
