/*
 * Shows a list of shop media, where each item's type picks a picture or a video cell. The adapter
 * carries the VideoPlayManager, listener, PlayerHost and RecyclerView it was given.
 */
package com.renvozo.chic.shop.listadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMedia
import com.renvozo.chic.shop.R
import com.renvozo.chic.shop.adapter.viewholder.ShopMediaViewHolder
import com.renvozo.chic.shop.adapter.viewholder.ShopVideoViewHolder
import com.renvozo.chic.shop.player.PlayerHost
import com.renvozo.chic.video.VideoPlayManager

/**
 * 商店媒体列表，按类型区分图片和视频
 */
class ShopMediaAdapter(
    dataList: MutableList<ShopMedia>,
    val videoPlayManager: VideoPlayManager,
    val listener: ShopMediaListener?,
    val callback: PlayerHost,
    val recyclerView: RecyclerView) : BaseListAdapter<ShopMedia>(dataList) {

    override fun getItemViewType(position: Int): Int {
        // The item's type is used directly as the view type.
        return itemList[position].type

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // Type 1 gets the video layout; every other value, including unknown ones, falls back
            // to the picture layout.
            1 -> ShopVideoViewHolder(inflateView(R.layout.item_shop_media_video, parent), this)
            else -> ShopMediaViewHolder(inflateView(R.layout.item_shop_media_picture, parent), this)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        (holder as? com.renvozo.chic.shop.adapter.viewholder.ShopMediaListener)?.onItemClick(position, itemList[position])
        super.onBindViewHolder(holder, position)
    }

    interface ShopMediaListener {
        val currentIndex: Int
        fun onPlayRequested(cover: String, position: Int)
    }
}
