/*
 * Crops a bitmap by insets that are given against a reference size and then rescaled to the actual
 * bitmap. widthScale and heightScale hold that reference width and height, and a zero for either
 * leaves that axis unscaled.
 */
package com.renvozo.chic.glide.transformation

import android.graphics.Bitmap
import android.graphics.Rect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.renvozo.chic.utils.scaleRect
import java.security.MessageDigest

class ClipTransformation(
    private val clipRect: Rect,
    private val widthScale: Int,
    private val heightScale: Int
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The factor is actual size over reference size, so a 2000-wide bitmap with widthScale
        // 1000 gives 2.
        val widthScale = if (widthScale != 0)
            toTransform.width * 1f / widthScale
        else 1f
        val heightScale = if (heightScale != 0)
            toTransform.height * 1f / heightScale
        else 1f
        val rect = clipRect.scaleRect(widthScale, heightScale)
        // The rect is read as insets, with right and bottom measured from the far edges: left 100
        // and right 100 on a 2000-wide bitmap keep 1800 pixels.
        val width = toTransform.width - rect.left - rect.right
        val height = toTransform.height - rect.top - rect.bottom
        return Bitmap.createBitmap(toTransform, rect.left, rect.top, width, height, null, false)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val data = "com.renvozo.chic.glide.transformation.ClipTransformation" + clipRect + widthScale + "x" + heightScale
        messageDigest.update(data.toByteArray(Key.CHARSET))
    }
}
