/*
 * Adapts the online confirm detail list to the lofi camera. It does this by fixing the item type
 * and spacing, creating lofi picture and video holders, and painting a solid detail color behind
 * picture items.
 */
package com.renvozo.chic.lofi.adapter

import android.content.Context
import android.graphics.RectF
import android.view.ViewGroup
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.lofi.R
import com.renvozo.chic.lofi.adapter.viewholder.LofiDetailPictureViewHolder
import com.renvozo.chic.lofi.adapter.viewholder.LofiDetailVideoViewHolder
import com.renvozo.chic.online.confirm.OnlineConfirmDetailAdapter
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.res.ResourceUtils

internal class LofiConfirmDetailAdapter(
    context: Context?,
    onlineConfig: BaseCameraConfig,
    data: MutableList<ChicConfirmInfo>,
    mCallback: OnlineConfirmDetailAdapter.Callback
) : OnlineConfirmDetailAdapter(context, onlineConfig, data, mCallback) {

    /**
     * Returns 2 for every item, whatever its content. If this value is used as the view type, it
     * matches neither branch of onCreateViewHolder below and goes to the base adapter.
     */
    override fun getItemType(chicConfirmInfo: ChicConfirmInfo): Int {
        return 2
    }

    override fun getItemSpacing(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // Types 0 and 1 get lofi holders. The picture holder reuses the shared online detail
            // layout, while the video holder uses a lofi-specific layout. Every other type is
            // created by the base adapter.
            0 -> LofiDetailPictureViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_online_confirm_detail_picture_layout,
                    parent
                ), this
            )
            1 -> LofiDetailVideoViewHolder(
                BaseListAdapter.inflateView(
                    R.layout.item_lofi_confirm_detail_video_layout,
                    parent
                ), this
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
        // Only ConfirmPictureViewHolder and its subclasses, such as LofiDetailPictureViewHolder,
        // get the fill. The rect runs from the origin to the full layout size, so 1080×1440 gives
        // RectF(0, 0, 1080, 1440) and covers the whole item rather than the padded content. Video
        // holders are left unchanged.
        when (viewHolder) {
            is ConfirmPictureViewHolder -> {
                val rgb = ResourceUtils.getColor(R.color.detail_bg_color)
                viewHolder.backgroundLayer.setBackground(rgb, RectF(0f, 0f, layoutWidth.toFloat(), layoutHeight.toFloat()))
            }
        }
    }
}
