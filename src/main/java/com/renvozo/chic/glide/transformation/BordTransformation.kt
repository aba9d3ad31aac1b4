/*
 * Draws a stroked rectangle in one color around the full edge of a bitmap, as a Glide
 * transformation. One shared Paint is created lazily and set up in init, and each transform call
 * works on a copy with its own stroke width, scaled to the bitmap's longer side when maxSize is
 * positive. The cache key, equals and hashCode all cover strokeWidth, color and maxSize.
 */
package com.renvozo.chic.glide.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.ColorInt
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

internal class BordTransformation(
    private val strokeWidth: Int,
    @param:ColorInt private val color: Int,
    private val maxSize: Int
) : BitmapTransformation() {
    /**
     * First accessed in init, so it is configured before any transform runs; the stroke width set
     * there is replaced on every call.
     */
    private val paintLazy by lazy { Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG) }
    private val paint: Paint get() = paintLazy

    init {
        paint.color = color
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = Paint.Style.STROKE
    }

    /**
     * The key covers the class ID plus strokeWidth, color and maxSize, four big-endian bytes each.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        val data = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(strokeWidth).array()
        val colors = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(color).array()
        messageDigest.update(data)
        messageDigest.update(colors)
        messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(maxSize).array())
    }

    override fun transform(pool: BitmapPool, inBitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix()
        // Copying keeps the per-bitmap stroke width from changing the shared paint between calls.
        val paint = Paint(this.paint)
        val bounds = Rect()
        val bitmap = pool[inBitmap.width, inBitmap.height, inBitmap.config ?: Bitmap.Config.ARGB_8888]
        if (maxSize > 0) {
            // Scale the stroke relative to the bitmap's size against maxSize
            paint.strokeWidth = strokeWidth.toFloat() * inBitmap.width.coerceAtLeast(inBitmap.height) / maxSize * 2 - 0.5f
        } else {
            // Without maxSize the width is fixed, so strokeWidth 2 gives 3.5.
            paint.strokeWidth = strokeWidth * 2 - 0.5f
        }
        TransformationUtils.setAlpha(inBitmap, bitmap)
        val canvas = Canvas(bitmap)
        bounds.set(0, 0, inBitmap.width, inBitmap.height)
        canvas.drawBitmap(inBitmap, matrix, paint)
        // A stroke is centered on the rect's outline, so only about half its width lands inside
        // the bitmap.
        canvas.drawRect(bounds, paint)
        // Detaches the canvas from the pooled bitmap before that bitmap is handed back to Glide.
        canvas.setBitmap(null)
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is BordTransformation && strokeWidth == other.strokeWidth && color == other.color &&
            maxSize == other.maxSize
    }

    override fun hashCode(): Int {
        return Util.hashCode(maxSize, Util.hashCode(strokeWidth, Util.hashCode(1305155505, Util.hashCode(color))))
    }

    companion object {
        private val ID_BYTES = "com.bumptech.glide.load.resource.bitmap.BordTransformation".toByteArray(Key.CHARSET)
    }
}
