/*
 * Detail page for a picture item. It sets the image's content area once, at construction, from the
 * adapter's layout size and padding, and paints a background layer before each bind.
 */
package com.renvozo.chic.millennium.adapter.viewholder

import android.graphics.RectF
import android.view.View
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.millennium.R
import com.renvozo.chic.widget.gestureImage.ImageExtraLayer
import com.renvozo.library.util.res.ResourceUtils

open class MillenniumConfirmPictureViewHolder(
    itemView: View,
    adapter: ConfirmDetailAdapter
) : ConfirmPictureViewHolder(itemView, adapter) {

    private val textLayer: ImageExtraLayer

    /**
     * The content size is the layout minus padding on each axis; for example, 1080 wide with 40 px
     * left and right padding gives 1000. The layer looked up by tag is cast without a check.
     */
    init {
        textLayer =
            imageView.getLayer("TAG_IMAGE_MATRIX_LAYER_BG") as ImageExtraLayer
        imageView.imageMatrixLayer.setContentSize(
            adapter.layoutWidth - adapter.padRect.left - adapter.padRect.right,
            adapter.layoutHeight - adapter.padRect.bottom - adapter.padRect.top
        )
    }

    /**
     * Sets the background first, a square of side layoutWidth in the color_f9e0e0 colour, and then
     * runs the base bind.
     */
    override fun onBind(position: Int) {
        textLayer.setBackground(
            ResourceUtils.getColor(R.color.color_f9e0e0),
            RectF(0f, 0f, adapter.layoutWidth.toFloat(), adapter.layoutWidth.toFloat())
        )
        super.onBind(position)
    }
}
