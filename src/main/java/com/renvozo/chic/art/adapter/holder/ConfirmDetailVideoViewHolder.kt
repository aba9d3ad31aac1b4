/*
 * Shows a confirmed video on the item's art-color background. Each bind sizes the video container
 * from a size cached on the adapter per orientation, which capsuleCallback measures only once.
 * Payload 1 later repaints just the background.
 */
package com.renvozo.chic.art.adapter.holder

import android.view.View
import android.view.ViewGroup
import com.renvozo.chic.art.adapter.ArtConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

class ConfirmDetailVideoViewHolder(
    itemView: View,
    adapter: ArtConfirmDetailAdapter
) : ConfirmVideoViewHolder(itemView, adapter) {

    init {
        val params = container.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the container down by the adapter's container width.
        params.topMargin = adapter.containerWidth
    }

    /**
     * Wider-than-tall items use the landscape cache, and everything else, squares included, uses
     * the portrait one. For example, 1920x1080 counts as landscape and 1080x1080 as portrait.
     * Since the cache lives on the adapter, all holders share the first measurement of each
     * orientation.
     */
    private fun getVideoSize(
        r: ChicConfirmInfo,
        adapter: ArtConfirmDetailAdapter
    ): Pair<Int, Int> {
        return if (r.width > r.height) {
            if (adapter.landscapeSize == null) {
                adapter.landscapeSize = adapter.capsuleCallback.measureSize(r)
            }
            adapter.landscapeSize!!
        } else {
            if (adapter.portraitSize == null) {
                adapter.portraitSize = adapter.capsuleCallback.measureSize(r)
            }
            adapter.portraitSize!!
        }
    }

    override fun onBind(position: Int) {
        val item = getItem(position)
        // The container is sized only when the adapter is the detail adapter; otherwise its layout
        // size stays as it was.
        if (adapter is ArtConfirmDetailAdapter) {
            val pair = getVideoSize(item, adapter as ArtConfirmDetailAdapter)
            videoContainer.layoutParams.height = pair.first
            videoContainer.layoutParams.width = pair.second
        }
        item.artColorInfo?.let {
            container.setBackgroundColor(it.color)
        }
        super.onBind(position)
    }

    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        // Payload 1 refreshes only the background color
        for (pay in payloads) {
            if (pay is Int && pay == 1) {
                getItem(position).artColorInfo?.let {
                    container.setBackgroundColor(it.color)
                }
            }
        }
    }
}
