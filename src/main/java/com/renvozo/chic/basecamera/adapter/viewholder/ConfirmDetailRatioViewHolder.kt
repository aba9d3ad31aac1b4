package com.renvozo.chic.basecamera.adapter.viewholder

import android.view.View
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter

/**
 * A video page of the full-screen detail pager: a landscape video's container is offset high and
 * inset by the adapter's imageRect, any other is layoutHeight high and inset by its padRect.
 */
class ConfirmDetailRatioViewHolder(itemView: View, adapter: ConfirmDetailAdapter) :
    ConfirmVideoViewHolder(itemView, adapter) {

    override fun onBind(position: Int) {
        val landscape = isLandscape(getItem(position))
        val rect = if (landscape) adapter.imageRect else adapter.padRect
        container.setPadding(rect.left, rect.top, rect.right, rect.bottom)
        container.layoutParams.height = if (landscape) adapter.offset else adapter.layoutHeight
        super.onBind(position)
    }
}
