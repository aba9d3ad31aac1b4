/*
 * Detail picture holder for the lofi camera. It sizes its image content to the adapter's padded
 * area, and on each bind it loads a paster bitmap into the top layer before running the base
 * binding. The paster arrives through an asynchronous Glide load, so it can be placed on the top
 * layer after super.onBind has already run.
 */
package com.renvozo.chic.lofi.adapter.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.lofi.R
import com.renvozo.library.util.display.DimenUtils

internal class LofiDetailPictureViewHolder(
    itemView: View,
    adapter: ConfirmDetailAdapter
) : ConfirmPictureViewHolder(itemView, adapter) {

    /**
     * The paster is decoded to a fixed 176×110 dp target, converted to pixels once for each
     * holder.
     */
    private val itemWidth = DimenUtils.dpToPx(176F)
    private val itemHeight = DimenUtils.dpToPx(110F)

    init {
        // The content size is the layout minus its padding on each axis, so a width of 1080 with
        // left and right padding of 40 gives 1000. Because this runs once at construction, later
        // changes to the adapter's size or padding do not reach this holder.
        imageView.imageMatrixLayer.setContentSize(
            adapter.layoutWidth - adapter.padRect.left - adapter.padRect.right,
            adapter.layoutHeight - adapter.padRect.bottom - adapter.padRect.top
        )
    }

    override fun onBind(position: Int) {
        // If getRequestManager returns null, the safe-call chain skips the paster load and only
        // super.onBind runs.
        GlideExt
            .getRequestManager(adapter.context)
            ?.asBitmap()
            ?.load(R.drawable.lofi_album_paster)
            ?.into(object : CustomTarget<Bitmap>(itemWidth, itemHeight) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The paster is placed with matrix scaling and offset by 15 dp on x and 1 dp
                    // on y.
                    topLayer.setBitmap(
                        resource, ImageView.ScaleType.MATRIX,
                        alignMode = 1,
                        offsetXY = Pair(DimenUtils.dpToPxFloat(15F), DimenUtils.dpToPxFloat(1F))
                    )
                }

                // Clearing the load leaves whatever bitmap the top layer already shows.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // On failure the overlay is cleared, so a reused holder does not keep a paster
                    // from an earlier bind.
                    topLayer.setBitmap(null)
                    super.onLoadFailed(errorDrawable)
                }
            })
        super.onBind(position)
    }
}
