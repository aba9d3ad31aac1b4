/*
 * Picture holder for the half-CCD confirm list. It requests a mask drawable as a bitmap sized to
 * the adapter's content width at a 2:3 ratio, places the mask on topLayer, and then calls the base
 * onBind.
 */
package com.renvozo.chic.halfccd.confirm

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.halfccd.R
import kotlin.Pair

class ConfirmPictureHolder(itemView: View, adapter: ConfirmDetailAdapter) : ConfirmPictureViewHolder(itemView, adapter) {

    /**
     * Content width: a layoutWidth of 1080 with 40 pixels of padding on each side gives 1000, so
     * the mask target is 1000x1500.
     */
    private val imageWidth = adapter.layoutWidth - adapter.padRect.left - adapter.padRect.right
    // The mask is loaded at a 2:3 aspect ratio
    private val imageHeight = (imageWidth * 1.5f).toInt()

    override fun onBind(position: Int) {
        // If no request manager comes back, the chain stops at the first null and only the base
        // binding runs.
        GlideExt.getRequestManager(adapter.context)
            ?.asBitmap()
            ?.load(R.drawable.half_confirm_detail_mask)
            ?.into(object : CustomTarget<Bitmap>(imageWidth, imageHeight) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    topLayer.setBitmap(resource, ImageView.ScaleType.MATRIX, 0, Pair(0f, -1f))
                }

                // Nothing is cleared here, so topLayer keeps its last bitmap when the request is
                // cleared.
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // On failure the layer is emptied, so no earlier mask stays visible.
                    topLayer.setBitmap(null)
                    super.onLoadFailed(errorDrawable)
                }
            })
        super.onBind(position)
    }
}
