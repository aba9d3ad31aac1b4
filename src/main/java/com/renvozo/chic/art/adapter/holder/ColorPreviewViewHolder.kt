/*
 * Shows a confirmed picture over a solid background, drawn by an image layer looked up by tag and
 * filled with the item's art color. The constructor shifts the image and sizes its matrix content
 * from the adapter's layout and padding. A click resets any zoom or pan and notifies the callback.
 * A payload of 1 repaints only the background.
 */
package com.renvozo.chic.art.adapter.holder

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.renvozo.chic.art.adapter.ArtConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.widget.gestureImage.ImageExtraLayer

open class ColorPreviewViewHolder(
    itemView: View,
    adapter: ArtConfirmDetailAdapter
) : ConfirmPictureViewHolder(itemView, adapter) {

    private val matrixLayer: ImageExtraLayer = imageView.getLayer("TAG_IMAGE_MATRIX_LAYER_BG") as ImageExtraLayer
            as ImageExtraLayer

    init {
        // For example, cellWidth 1200 and containerWidth 1000 give 200, so the negative top margin
        // pulls the image up by 200 px.
        val hideBottomMargin = adapter.cellWidth - adapter.containerWidth
        val params = imageView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = -hideBottomMargin

        itemView.setOnClickListener {
            imageView.imageMatrixLayer.reset()
            adapter.callback.onViewReset()
        }

        // The content size is the layout minus padding; for example, a width of 1080 with 40
        // padding on each side gives 1000.
        val width = adapter.layoutWidth - adapter.padRect.left - adapter.padRect.right
        val height = adapter.layoutHeight - adapter.padRect.bottom - adapter.padRect.top
        imageView.imageMatrixLayer.setContentSize(width, height)
    }

    override fun onBind(position: Int) {
        // Items without an art color leave the layer's previous background as it was.
        getItem(position).artColorInfo?.let {
            matrixLayer.setBackground(it.color, RectF(0F, 0F, adapter.layoutWidth.toFloat(), adapter.layoutWidth.toFloat()))
        }
        super.onBind(position)
    }

    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        // Payload 1 refreshes only the background color
        for (pay in payloads) {
            if (pay is Int && pay == 1) {
                getItem(position).artColorInfo?.let {
                    matrixLayer.setBackground(
                        it.color,
                        RectF(0F, 0F, adapter.layoutWidth.toFloat(), adapter.layoutWidth.toFloat())
                    )
                }
            }
        }
    }
}
