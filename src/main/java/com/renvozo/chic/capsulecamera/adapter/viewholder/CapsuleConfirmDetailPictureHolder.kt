/*
 * Sets up a zoomable picture page inside a padded square area. At construction the holder looks up
 * a background layer by its string tag and sizes the image matrix layer to the layout minus the
 * padding. Each bind paints that background before the base class binds the image.
 */
package com.renvozo.chic.capsulecamera.adapter.viewholder

import android.graphics.RectF
import android.view.View
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.widget.gestureImage.ImageExtraLayer
import com.renvozo.library.util.res.ResourceUtils

open class CapsuleConfirmDetailPictureHolder(itemView: View, adapter: ConfirmDetailAdapter) :
        ConfirmPictureViewHolder(itemView, adapter) {
    private var extraLayer: ImageExtraLayer

    init {
        extraLayer = imageView.getLayer("TAG_IMAGE_MATRIX_LAYER_BG") as ImageExtraLayer
        // Reads padRect once at construction, so padding must be set on the adapter before holders
        // exist; for example, 1080 by 1080 with 90 on each side gives 900 by 900.
        imageView.imageMatrixLayer.setContentSize(
                adapter.layoutWidth - adapter.padRect.left - adapter.padRect.right,
                adapter.layoutHeight - adapter.padRect.bottom - adapter.padRect.top
        )
    }

    override fun onBind(position: Int) {
        // Both rect dimensions use layoutWidth, so the background is a square, 1080 by 1080 for a
        // 1080-wide layout.
        extraLayer.setBackground(ResourceUtils.getColor(R.color.color_f8f8f8_80), RectF(0f, 0f, adapter.layoutWidth.toFloat(), adapter.layoutWidth.toFloat()))
        super.onBind(position)
    }
}
