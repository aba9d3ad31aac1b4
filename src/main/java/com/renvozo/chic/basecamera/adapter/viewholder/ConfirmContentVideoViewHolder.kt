/*
 * Fills a video cell from the ConfirmContentAdapter item at a position. A full bind loads the
 * cover through bindConfirmMedia, sets both labels, the mask, the taps and the adapter's extras. A
 * payload bind redraws only the mask.
 */
package com.renvozo.chic.basecamera.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

/**
 * A video cell of the confirm gallery: the video's cover frame (the list's player plays over it),
 * its labels and the selected mark.
 */
open class ConfirmContentVideoViewHolder(itemView: View, val adapter: ConfirmContentAdapter) :
    BaseViewHolder(itemView) {

    val contentParent: View? = itemView.findViewById(R.id.content_parent)
    /**
     * Falls back to the whole item when the layout has no content_parent.
     */
    val contentView: View = contentParent ?: itemView
    val cover: ImageView = itemView.findViewById(R.id.iv_cover)
    val title: TextView? = itemView.findViewById(R.id.tv_title)
    val subtitle: TextView? = itemView.findViewById(R.id.tv_subtitle)
    val titleIndicator: TextView? = itemView.findViewById(R.id.title_indicator)
    private val selectedMask: View? = itemView.findViewById(R.id.iv_selected_mask)

    override fun getItem(position: Int): ChicConfirmInfo = adapter.getItemAt(position)

    override fun onBind(position: Int) {
        val info = getItem(position)
        cover.visibility = View.VISIBLE
        bindConfirmMedia(adapter, info, cover)
        title?.text = adapter.createLabel(info)
        subtitle?.text = adapter.createSubLabel(info)
        updateSelected(position)
        bindConfirmTaps(adapter, this)
        // Runs last, so whatever the adapter sets here overrides the bind above.
        adapter.onBindHolderExtra(this, info)
    }

    /**
     * Every payload, whatever it holds, only redraws the mask, so a selection change does not
     * reload the cover.
     */
    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        updateSelected(position)
    }

    private fun updateSelected(position: Int) {
        // The mask is shown when isSelectable is true for the position and removed from layout
        // otherwise.
        selectedMask?.visibility = if (adapter.isSelectable(position)) View.VISIBLE else View.GONE
    }
}
