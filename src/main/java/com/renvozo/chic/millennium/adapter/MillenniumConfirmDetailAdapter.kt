/*
 * Millennium confirm detail pager adapter. It builds a video or picture detail holder from each
 * item's type and holds two size caches. MillenniumConfirmVideoViewHolder fills these through
 * capsuleCallback the first time it meets a landscape or a portrait item. The caches hold (height,
 * width) pairs and are never cleared here, so every later video of the same orientation reuses the
 * first computed size.
 */
package com.renvozo.chic.millennium.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.millennium.R
import com.renvozo.chic.millennium.adapter.viewholder.MillenniumConfirmPictureViewHolder
import com.renvozo.chic.millennium.adapter.viewholder.MillenniumConfirmVideoViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

class MillenniumConfirmDetailAdapter(
    context: Context?, data: MutableList<ChicConfirmInfo>,
    callback: ConfirmDetailAdapter.DetailCallback, val capsuleCallback: DetailSizeProvider
) : ConfirmDetailAdapter(context, data, callback) {

    /**
     * Size for items whose width is not greater than their height; null until the first such video
     * is bound.
     */
    var portraitSize: Pair<Int, Int>? = null

    /**
     * Size for items wider than they are tall; null until the first such video is bound.
     */
    var landscapeSize: Pair<Int, Int>? = null

    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // view type 1 is a video item
        return if (viewType == 1) {
            MillenniumConfirmVideoViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_millennium_confirm_detail_video_layout,
                    parent
                ),
                this
            )
        } else {
            MillenniumConfirmPictureViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_millennium_confirm_detail_picture_layout,
                    parent
                ),
                this
            )
        }
    }

    /**
     * Returns a (height, width) pair for an item; MillenniumConfirmDetailFragment implements it.
     */
    interface DetailSizeProvider {
        fun computeSize(chicConfirmInfo: ChicConfirmInfo): Pair<Int, Int>
    }

}
