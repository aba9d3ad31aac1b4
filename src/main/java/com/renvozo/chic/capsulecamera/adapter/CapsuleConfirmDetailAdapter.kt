/*
 * Builds the detail pager's holders by item type and adds a SizeProvider plus two cached sizes,
 * one for landscape and one for portrait. CapsuleConfirmDetailVideoHolder fills each cache the
 * first time it binds a video of that orientation, asking capsuleCallback to compute it. After
 * that, every later video of the same orientation reuses the stored pair without another
 * calculation.
 */
package com.renvozo.chic.capsulecamera.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.capsulecamera.R
import com.renvozo.chic.capsulecamera.adapter.viewholder.CapsuleConfirmDetailPictureHolder
import com.renvozo.chic.capsulecamera.adapter.viewholder.CapsuleConfirmDetailVideoHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

class CapsuleConfirmDetailAdapter(
        context: Context?,
        data: MutableList<ChicConfirmInfo>,
        callback: ConfirmDetailAdapter.DetailCallback,
        val capsuleCallback: SizeProvider) :
        ConfirmDetailAdapter(context, data, callback) {

    /**
     * Implementations return a pair whose first value the video holder uses as height and second
     * as width.
     */
    interface SizeProvider  {
        fun calculateSize(chicConfirmInfo: ChicConfirmInfo): Pair<Int,Int>
    }
    /**
     * Null until the first wider-than-tall video is bound; nothing in this file resets it, so a
     * new size needs it cleared to null.
     */
    var landscapeSize: Pair<Int,Int>? = null
    var portraitSize: Pair<Int,Int>? = null

    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // view type 1 is a video item
        return if (viewType == 1) {
            CapsuleConfirmDetailVideoHolder(BaseListAdapter.inflateView(R.layout.item_capsule_confirm_detail_video_layout
                    , parent), this)
        } else {
            CapsuleConfirmDetailPictureHolder(BaseListAdapter.inflateView(R.layout.item_capsule_confirm_detail_picture_layout
                    , parent), this)
        }
    }


}
