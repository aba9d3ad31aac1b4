/*
 * Draws an optional filled background rectangle, an optional bitmap and an optional text label
 * over an image in a layered container, keeping them aligned with the image as it is zoomed and
 * panned. Setters store content, clear upToDate and invalidate; onDraw then calls updateMatrices,
 * which, once the layer is attached, the container has a size and there is a bitmap or background,
 * fits each rectangle to the container with calculateFitMatrix and marks the layer up to date.
 * Each draw maps those rectangles through the inverse of the onAttach matrix and then the
 * container's current imageMatrix. Bounds and scale from the listener callbacks place the text and
 * scale the offsets.
 */
package com.renvozo.chic.widget.gestureImage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView.ScaleType
import com.renvozo.widget.layeredimageview.AbsLayerContainer
import com.renvozo.widget.layeredimageview.layer.BaseLayer

class ImageExtraLayer(layerContainer: AbsLayerContainer) :
    BaseLayer<AbsLayerContainer>(layerContainer), CustomImageMatrixLayer.MatrixLayerListener {
    private var upToDate = false
    private var bitmap: Bitmap? = null
    private var textInfo: TextInfo? = null
    private var scaleType = ScaleType.FIT_CENTER

    private val paint = Paint()
    private var hasBackground = false
    /**
     * The background rectangle is fitted like the bitmap, using its width and height as content
     * size; its paint color is shared with drawText, which restores it afterwards.
     */
    fun setBackground(color: Int, bgRect: RectF) {
        hasBackground = true
        paint.color = color
        this.bgRect = bgRect
        upToDate = false
        container.invalidate()
    }

    // 1: offset the bitmap by half of the image bounds
    private var alignMode = 0

    private var offsetXY = Pair(0f, 0f)
    fun setBitmap(
        bitmap: Bitmap?,
        scaleType: ScaleType = ScaleType.FIT_CENTER,
        alignMode: Int = 0,
        offsetXY: Pair<Float, Float> = Pair(0f, 0f)
    ) {
        this.bitmap = bitmap
        upToDate = false
        this.scaleType = scaleType
        container.invalidate()
        this.alignMode = alignMode
        this.offsetXY = offsetXY
    }

    /**
     * Sets the paint text size here, but drawText overwrites it on every pass with the size times
     * the current scale.
     */
    fun setTextInfo(textInfo: TextInfo) {
        this.textInfo = textInfo
        paint.textSize = textInfo.getTextSize().toFloat()
        upToDate = false
        container.invalidate()
    }

    /**
     * Its sides act as insets subtracted from the container size in calculateFitMatrix.
     */
    private var bitmapSrcRect = Rect()
    private var bitmapDstRect = RectF()
    private var bitmapBounds = Rect()
    private var bgRect = RectF()
    private var borderRect = RectF()
    private var attached = false

    /**
     * Inverse of the matrix given in onAttach; applying it and then the container's imageMatrix
     * carries rectangles fitted at attach time to the image's current position.
     */
    private var inverseMatrix = Matrix()

    private var bounds = RectF()
    private var textBounds = Rect()
    private var scale: Float = 1f

    override fun onAttach(
        layer: CustomImageMatrixLayer,
        matrix: Matrix,
        initialScale: Float,
        initBound: RectF
    ) {
        // Clears upToDate so updateMatrices recomputes, and resets scale to 1 whatever
        // initialScale is passed.
        attached = true
        upToDate = false
        bounds = initBound
        scale = 1f
        matrix.invert(inverseMatrix)
        updateMatrices()
    }

    /**
     * Keeps nothing; onDraw reads container.imageMatrix on every pass rather than a stored matrix.
     */
    override fun onMatrixChanged(layer: CustomImageMatrixLayer, matrix: Matrix) {
    }

    override fun onBoundsChanged(layer: CustomImageMatrixLayer, imageBounds: RectF) {
        bounds = imageBounds
    }


    override fun onScale(layer: CustomImageMatrixLayer, focusX: Float, scale: Float, fromUser: Boolean) {
        this.scale = scale
    }


    override fun onDrag(layer: CustomImageMatrixLayer, dx: Float, dy: Float, fromUser: Boolean) {
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        updateMatrices()
        // Background and bitmap are drawn only after updateMatrices has succeeded; the text is
        // drawn in every case.
        if (upToDate) {
            if (hasBackground) {
                tempRect.set(borderRect)
                inverseMatrix.mapRect(tempRect)
                container.imageMatrix.mapRect(tempRect)
                canvas?.drawRect(tempRect, paint)
            }
            val originalBitmap = bitmap
            if (originalBitmap != null) {
                tempRect.set(bitmapDstRect)
                inverseMatrix.mapRect(tempRect)
                container.imageMatrix.mapRect(tempRect)
                // Offsets are added after mapping: alignMode 1 shifts by half the current bounds,
                // and offsetXY is multiplied by the current scale, e.g. (10, 0) at scale 2 moves
                // the bitmap 20 px right.
                if (alignMode == 1) {
                    tempRect.offset(bounds.width() / 2, bounds.height() / 2)
                }
                tempRect.offset(offsetXY.first * scale, offsetXY.second * scale)
                // bitmapBounds covers the whole bitmap, so the full image is stretched into
                // tempRect.
                canvas?.drawBitmap(originalBitmap, bitmapBounds, tempRect, null)
            }
        }
        drawText(canvas)
    }

    private var tempRect = RectF()
    private fun updateMatrices() {
        if (upToDate) {
            return
        }
        // Stays stale, and is retried on the next draw, until attached with a nonzero container
        // size and something to draw.
        if (attached && container.width != 0 && container.height != 0 && (bitmap != null || hasBackground)) {
            // viewWidth/viewHeight, get original layer size(localBounds) to image(bitmap) size mapping matrix
            val originalBitmap = bitmap
            if (originalBitmap != null) {
                bitmapBounds.set(0, 0, originalBitmap.width, originalBitmap.height)
                bitmapDstRect.set(bitmapBounds)
                calculateFitMatrix(originalBitmap.width, originalBitmap.height, scaleType).mapRect(bitmapDstRect)
            }
            if (hasBackground) {
                val matrix = calculateFitMatrix(bgRect.width().toInt(), bgRect.height().toInt(), scaleType)
                borderRect.set(bgRect)
                matrix.mapRect(borderRect)
            }
            upToDate = true
            // Needed when called from onAttach, which draws nothing itself.
            container.invalidate()
        }
    }

    /**
     * Example with zero insets, a 1000x500 container and 400x100 content: widthScale 2.5,
     * heightScale 5; FIT_CENTER picks 2.5, giving 1000x250 at dx 0, dy 125; CENTER_CROP picks 5,
     * giving 2000x500 at dx -500, dy 0.
     */
    private fun calculateFitMatrix(contentWidth: Int, contentHeight: Int, type: ScaleType): Matrix {
        val widthScale = (container.width - bitmapSrcRect.left - bitmapSrcRect.right) / contentWidth.toFloat()
        val heightScale = (container.height - bitmapSrcRect.top - bitmapSrcRect.bottom) / contentHeight.toFloat()

        // Other scale types keep the content at its own size, only centered.
        val scale = when (type) {
            ScaleType.FIT_CENTER -> Math.min(widthScale, heightScale)
            ScaleType.CENTER_CROP -> Math.max(widthScale, heightScale)
            else -> 1f
        }
        val scaleWidth = contentWidth * scale
        val scaleHeight = contentHeight * scale

        val dx: Float = (bitmapSrcRect.left + Math.round((container.width - bitmapSrcRect.left - bitmapSrcRect.right - scaleWidth) / 2f)).toFloat()
        val dy: Float = (bitmapSrcRect.top + Math.round((container.height - bitmapSrcRect.top - bitmapSrcRect.bottom - scaleHeight) / 2f)).toFloat()

        return (Matrix()).also {
            it.postScale(scale, scale)
            it.postTranslate(dx, dy)
        }
    }

    private fun drawText(canvas: Canvas?) {
        val textInfo = this.textInfo ?: return
        // Swaps in the text color and puts the old one back at the end so the background keeps its
        // color; text size and padding follow the current scale.
        val colorBackup = paint.color
        paint.color = textInfo.getTextColor()
        paint.textSize = textInfo.getTextSize() * scale
        canvas?.save()
        paint.getTextBounds(textInfo.getText(), 0, textInfo.getText().length, textBounds)
        when (textInfo.getOrientation()) {
            // The baseline sits below bounds.bottom by the scaled padding plus the measured text
            // height, starting at bounds.left.
            1 -> {
                val y: Float = bounds.bottom + textInfo.getTextPadding().toFloat() * scale + textBounds.height()
                canvas?.translate(bounds.left, y)
                canvas?.drawText(textInfo.getText(), 0f, 0f, paint)
            }
            2 -> {
                // After rotating 270 degrees about the bottom-left corner the text runs upward,
                // and the y argument, measured along the rotated axis, pushes the baseline right
                // by the bounds width plus text height plus scaled padding.
                canvas?.translate(bounds.left, bounds.bottom)
                canvas?.rotate(270f)
                canvas?.drawText(textInfo.getText(), 0f, bounds.width() + textBounds.height() + textInfo.getTextPadding() * scale, paint)
            }
        }
        // Undoes the translate and rotate so later drawing on this canvas is not rotated.
        canvas?.restore()
        paint.color = colorBackup
    }
}
