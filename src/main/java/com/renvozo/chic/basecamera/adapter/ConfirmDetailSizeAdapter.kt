/*
 * Lays out confirm items at full detail size. Type 1 rows use ConfirmVideoViewHolder and all other
 * types use ConfirmPictureViewHolder. Items shot with the "lofi" camera are typed 2 instead of
 * taking the parent's choice. For each bound video row, the owner's getLayoutSize decides the
 * container's pixel height and width, so sizing lives with the caller. Item spacing is fixed at 1.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

class ConfirmDetailSizeAdapter(
    context: Context?,
    mData: MutableList<ChicConfirmInfo>,
    private val detailCallback: DetailCallback
) : ConfirmDetailAdapter(context, mData, detailCallback) {

    /**
     * Only the exact name "lofi" is remapped; every other camera defers to
     * ConfirmDetailAdapter.getItemType.
     */
    override fun getItemType(chicConfirmInfo: ChicConfirmInfo): Int {
        return when {
            chicConfirmInfo.cameraName == "lofi" -> 2
            else -> super.getItemType(chicConfirmInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 1) {
            val root = BaseListAdapter.inflateView(R.layout.item_confirm_detail_video_layout, parent)
            return ConfirmVideoViewHolder(root, this)
        }
        val root = BaseListAdapter.inflateView(R.layout.item_confirm_detail_picture_layout, parent)
        return ConfirmPictureViewHolder(root, this)
    }

    override fun getItemViewType(position: Int): Int {
        val data = getItemAt(position)
        return data.type
    }

    override fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
        if (viewHolder is ConfirmVideoViewHolder) {
            // The pair is read as (height, width): first goes to height and second goes to width,
            // so getLayoutSize must return them in that order.
            val pair = detailCallback.getLayoutSize(chicConfirmInfo)
            val container = viewHolder.videoContainer
            val layoutParams = container.layoutParams
            layoutParams.height = pair.first
            layoutParams.width = pair.second
            // The params are reassigned to the container so it requests a new layout with the
            // changed size.
            container.layoutParams = layoutParams
        }
    }

    override fun getItemSpacing(): Int {
        return 1
    }

    interface DetailCallback : ConfirmDetailAdapter.DetailCallback {
        fun getLayoutSize(info: ChicConfirmInfo): Pair<Int, Int>
    }
}
