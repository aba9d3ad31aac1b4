/*
 * Sizes a video page's container before the base holder binds it. Sizes come from the capsule
 * detail adapter's per-orientation cache, which is filled on a miss through the adapter's
 * SizeProvider.
 */
package com.renvozo.chic.capsulecamera.adapter.viewholder

import android.view.View
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.capsulecamera.adapter.CapsuleConfirmDetailAdapter
import com.renvozo.chic.room.entity.ChicConfirmInfo

class CapsuleConfirmDetailVideoHolder(
        itemView: View, adapter: CapsuleConfirmDetailAdapter) :
        ConfirmVideoViewHolder(itemView, adapter) {

    /**
     * Width greater than height selects the landscape cache, and equal or taller selects portrait.
     * On a miss, the computed pair is stored through also, so later items of that orientation skip
     * calculateSize.
     */
    private fun resolveSize(chicConfirmInfo: ChicConfirmInfo, adapter: CapsuleConfirmDetailAdapter): Pair<Int,Int> {
        return if (chicConfirmInfo.width > chicConfirmInfo.height) {
            adapter.landscapeSize?:adapter.capsuleCallback.calculateSize(chicConfirmInfo).also {
                adapter.landscapeSize = it
            }
        } else {
            adapter.portraitSize?:adapter.capsuleCallback.calculateSize(chicConfirmInfo).also {
                adapter.portraitSize = it
            }
        }
    }

    override fun onBind(position: Int) {
        val bean = getItem(position)
        val adapter = this.adapter
        // Only the capsule detail adapter carries the caches; under any other adapter the
        // container keeps its existing layout params.
        if (adapter is CapsuleConfirmDetailAdapter) {
            resolveSize(bean, adapter).also {
                // first is height and second is width, matching the Pair(height, width) built in
                // CapsuleConfirmDetailFragment.calculateSize.
                videoContainer.layoutParams.height = it.first
                videoContainer.layoutParams.width = it.second
            }
        }
        // Runs after the params are set, so the base bind works with the resized container.
        super.onBind(position)
    }
}
