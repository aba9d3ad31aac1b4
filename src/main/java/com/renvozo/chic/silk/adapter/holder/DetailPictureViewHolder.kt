/*
 * Binds a picture page in the detail pager and draws a pendant bitmap on the image's top extra
 * layer. Binding sizes the matrix layer's content area as the adapter's layout size minus either
 * imageRect or padRect, then loads the main image. The pendant itself loads only when a payload of
 * 1 arrives. A request counter drops pendant bitmaps that finish after the holder was rebound,
 * reloaded or recycled.
 */
package com.renvozo.chic.silk.adapter.holder

import android.view.View
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.silk.adapter.SilkConfirmDetailAdapter
import com.renvozo.chic.widget.gestureImage.ImageExtraLayer
import com.renvozo.library.util.display.DimenUtils

class DetailPictureViewHolder(itemView: View,
                              private val silkAdapter: SilkConfirmDetailAdapter) :
        ConfirmPictureViewHolder(itemView, silkAdapter) {

    /**
     * The cast assumes the layer registered under this tag is an ImageExtraLayer; any other type
     * fails when the holder is created.
     */
    private var imageExtraLayer: ImageExtraLayer =
            imageView.getLayer("TAG_IMAGE_MATRIX_LAYER_TOP") as ImageExtraLayer

    /**
     * This is a generation counter. Each bind, pendant load and recycle bumps it, and a load
     * applies its bitmap only if the value it took is still current.
     */
    private var pendantRequest = 0

    override fun onBind(index: Int) {
        pendantRequest++
        val info = getItem(index)
        if (isLandscape(info)) {
            // For example, a 1080-wide layout with imageRect left and right insets of 40 gives a
            // content width of 1000.
            imageView.imageMatrixLayer.setContentSize(adapter.layoutWidth - adapter.imageRect.left - adapter.imageRect.right,
                    adapter.layoutHeight - adapter.imageRect.top - adapter.imageRect.bottom)
        } else {
            imageView.imageMatrixLayer.setContentSize(adapter.layoutWidth - adapter.padRect.left - adapter.padRect.right,
                    adapter.layoutHeight - adapter.padRect.top - adapter.padRect.bottom)
        }
        imageView.imageMatrixLayer.resetMatrix()
        adapter.onBindHolderExtra(this, info)
        loadImage(info, adapter.getLoadListener(index))
    }


    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        payloads.forEach {
            // Other payloads are ignored. Each 1 in the list starts its own load, and only the
            // last load's bitmap is kept.
            if (it is Int && it == 1) {
                loadPicture(position)
            }
        }
    }

    private fun loadPicture(index: Int) {
        // The old pendant is cleared first so it is not shown over the new page while the load
        // runs.
        imageExtraLayer.setBitmap(null)
        imageView.imageMatrixLayer.resetMatrix()
        val isTypeH = isLandscape(getItem(index))
        val path = silkAdapter.getPendantPath(isTypeH)
        val size = DimenUtils.getScreenWidth()
        val request = ++pendantRequest
        GlideExt.loadBitmap(imageView.context, path, silkAdapter.getRequestOptions(isTypeH), size, size) {
            // If onBind or a newer load ran in the meantime, the late bitmap is dropped. For
            // example, this load took 5 and the counter is now 6.
            if (request == pendantRequest) {
                imageExtraLayer.setBitmap(it)
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        pendantRequest++
        imageExtraLayer.setBitmap(null)
    }
}
