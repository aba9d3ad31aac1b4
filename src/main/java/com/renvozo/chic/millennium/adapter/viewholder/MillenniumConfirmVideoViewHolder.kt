/*
 * Sizes the video container of a detail page before the base class binds it. It takes a size per
 * orientation from MillenniumConfirmDetailAdapter's caches, computing and storing it on first use.
 */
package com.renvozo.chic.millennium.adapter.viewholder

import android.view.View
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.millennium.adapter.MillenniumConfirmDetailAdapter
import com.renvozo.chic.room.entity.ChicConfirmInfo

class MillenniumConfirmVideoViewHolder(
    itemView: View,
    adapter: MillenniumConfirmDetailAdapter
) : ConfirmVideoViewHolder(itemView, adapter) {

    override fun onBind(position: Int) {
        val info = getItem(position)
        val chicAdapter = adapter
        // With any other adapter type, the container's layout params are left unchanged.
        if (chicAdapter is MillenniumConfirmDetailAdapter) {
            val size = resolveSize(info, chicAdapter)
            videoContainer.layoutParams.height = size.first
            videoContainer.layoutParams.width = size.second
        }
        super.onBind(position)
    }

    /**
     * An item counts as landscape only when width > height, so a 1000×1000 video uses the portrait
     * cache. Only the first item of each orientation calls computeSize. Later items reuse that
     * result even if their own dimensions differ.
     */
    private fun resolveSize(
        info: ChicConfirmInfo,
        adapter: MillenniumConfirmDetailAdapter,
    ): Pair<Int, Int> {
        return if (info.width > info.height) {
            adapter.landscapeSize ?: adapter.capsuleCallback.computeSize(info).also { size ->
                adapter.landscapeSize = size
            }
        } else {
            adapter.portraitSize ?: adapter.capsuleCallback.computeSize(info).also { size ->
                adapter.portraitSize = size
            }
        }
    }
}
