/*
 * Binds a video page in the detail pager, with an extra ImageView for the pendant overlay. That
 * view's margins are set once, at creation, from the adapter's container and cell widths. Each
 * bind chooses the container's padding by orientation, and the pendant loads only when a payload
 * of 1 arrives.
 */
package com.renvozo.chic.silk.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.silk.R
import com.renvozo.chic.silk.adapter.SilkConfirmDetailAdapter
import com.renvozo.chic.utils.setPaddingRect

class DetailVideoViewHolder(itemView: View,
                            private val silkAdapter: SilkConfirmDetailAdapter) :
        ConfirmVideoViewHolder(itemView, silkAdapter) {

    private var effectView: ImageView = itemView.findViewById(R.id.iv_silk_effect)

    init {
        // A value of -1 in either width skips the adjustment and leaves the layout's own margins.
        if (adapter.containerWidth != -1 && adapter.cellWidth != -1) {
            // The gap goes on top when the container is wider, otherwise on the bottom. A
            // container of 1080 and a cell of 1000 give a top margin of 80; equal widths give a
            // bottom margin of 0.
            if (adapter.containerWidth > adapter.cellWidth) {
                (effectView.layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.topMargin = adapter.containerWidth - adapter.cellWidth
                }
            } else {
                (effectView.layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.bottomMargin = adapter.cellWidth - adapter.containerWidth
                }
            }
        }
    }

    override fun onBind(index: Int) {
        val info = getItem(index)
        if (isLandscape(info)) {
            // Padding is applied before super.onBind so the base binding sees the final container
            // size.
            container.setPaddingRect(adapter.imageRect)
        } else {
            container.setPaddingRect(adapter.padRect)
        }
        super.onBind(index)
    }

    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        payloads.forEach {
            if (it is Int && it == 1) {
                loadVideoFrame(position)
            }
        }
    }

    private fun loadVideoFrame(index: Int) {
        val isTypeH = isLandscape(getItem(index))
        val path = silkAdapter.getPendantPath(isTypeH)
        // If no request manager is returned, the chain stops and nothing loads. Glide's into
        // replaces any earlier request on the same view.
        GlideExt.getRequestManager(effectView.context)?.asBitmap()
                ?.load(path)?.apply(silkAdapter.getRequestOptions(isTypeH))
                ?.into(effectView)
    }
}
