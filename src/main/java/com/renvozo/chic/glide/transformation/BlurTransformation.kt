/*
 * Blurs a bitmap for Glide by first shrinking it by downSampling into a pooled ARGB_8888 bitmap,
 * then blurring that smaller copy with RSBlur, or with FastBlur if RSBlur throws
 * RSRuntimeException. The disk cache key, equals and hashCode depend only on radius and
 * downSampling, so two instances with equal values share cache entries, and context plays no part
 * in identity.
 */
package com.renvozo.chic.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.renvozo.chic.glide.util.FastBlur
import com.renvozo.chic.glide.util.RSBlur
import java.security.MessageDigest

class BlurTransformation(
    private val radius: Int = 25,
    private val downSampling: Int = 1,
    private val context: Context?
) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val data = "com.renvozo.chic.glide.transformation.BlurTransformation" + radius + "_" + downSampling
        messageDigest.update(data.toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Integer division: a 1000x600 source with downSampling 4 gives 250x150, and a
        // downSampling of 0 throws ArithmeticException.
        val scaledWidth = width / downSampling
        val scaledHeight = height / downSampling

        var bitmap = pool[scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888]
        bitmap.density = toTransform.density
        val canvas = Canvas(bitmap)
        // Scaling the canvas by 1/downSampling makes the full-size source, drawn at the origin,
        // exactly fill the smaller bitmap, and FILTER_BITMAP_FLAG smooths that reduction.
        canvas.scale(1f / downSampling, 1f / downSampling)
        val paint = Paint()
        paint.flags = Paint.FILTER_BITMAP_FLAG
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        // Fall back to the software blur when RenderScript is unavailable
        bitmap = try {
            RSBlur.blur(context, bitmap, radius)
        } catch (e: RSRuntimeException) {
            FastBlur.blur(bitmap, radius, true)
        }
        // The result keeps the reduced size, because outWidth and outHeight are never read.
        return bitmap
    }


    override fun equals(other: Any?): Boolean {
        if (other is BlurTransformation) {
            if (other.radius == radius && other.downSampling == downSampling) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return radius * 1000 + downSampling * 10 - 2136456794
    }

}
