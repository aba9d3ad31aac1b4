package com.renvozo.chic.basecamera.adapter.viewholder

import android.view.View
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter

/**
 * A picture page of the full-screen detail pager: a landscape picture is inset by the adapter's
 * imageRect, any other by its padRect.
 */
class ConfirmDetailMatrixViewHolder(itemView: View, adapter: ConfirmDetailAdapter) :
    ConfirmPictureViewHolder(itemView, adapter) {

    override fun onBind(position: Int) {
        val rect = if (isLandscape(getItem(position))) adapter.imageRect else adapter.padRect
        imageView.getImageMatrixLayer().setContentPadding(rect)
        super.onBind(position)
    }
}
