/*
 * Adapts a Glide bitmap load at a fixed target size to a BitmapConsumer: a decoded bitmap is
 * passed on as is, and a failed load is reported as null.
 */
package com.renvozo.chic.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

internal class BitmapTarget(
    private val bitmapGetter: BitmapConsumer,
    width: Int,
    height: Int
) : CustomTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        bitmapGetter.accept(resource)
    }

    /**
     * Nothing is held here, so there is nothing to release when the load is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        bitmapGetter.accept(null)
    }
}
