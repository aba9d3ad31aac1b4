/*
 * Shows confirmed items with a video holder for type 1 and a color-preview picture holder for
 * every other type. It also stores one measured video size per orientation.
 * ConfirmDetailVideoViewHolder fills that cache lazily through capsuleCallback and reuses it for
 * every later video of the same orientation.
 */
package com.renvozo.chic.art.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.art.R
import com.renvozo.chic.art.adapter.holder.ColorPreviewViewHolder
import com.renvozo.chic.art.adapter.holder.ConfirmDetailVideoViewHolder
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

class ArtConfirmDetailAdapter(
    context: Context?,
    data: MutableList<ChicConfirmInfo>,
    callback: ConfirmDetailAdapter.DetailCallback,
    val capsuleCallback: SizeProvider
) : ConfirmDetailAdapter(context, data, callback) {

    /**
     * Cached size for videos not wider than tall; null until the first such video binds.
     */
    var portraitSize: Pair<Int, Int>? = null

    /**
     * Cached size for videos wider than tall; null until the first one is measured.
     */
    var landscapeSize: Pair<Int, Int>? = null

    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if(viewType == 1){
            ConfirmDetailVideoViewHolder(BaseListAdapter.inflateView(R.layout.item_art_confirm_detail_video_layout, parent), this)
        }else{
            ColorPreviewViewHolder(BaseListAdapter.inflateView(R.layout.item_art_confirm_detail_picture_layout, parent), this)
        }
    }

    interface SizeProvider{
        fun measureSize(rawConfirmInfo: ChicConfirmInfo): Pair<Int, Int>
    }
}
