/*
 * Shows every ChicConfirmInfo in one list. It reuses ConfirmContentAdapter's binding and callback
 * but picks each row layout from the item's own type field. Items of type 1 become
 * VideoTagViewHolder rows over the video layout. Every other type uses the picture layout with
 * ConfirmContentViewHolder. Both the player scale type and the image scale type are fixed to
 * center crop, so media fills its cell and any overflow is trimmed.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.VideoTagViewHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

class ConfirmAllAdapter(
    context: Context?,
    callback: ConfirmContentAdapter.ContentCallback,
    mData: MutableList<ChicConfirmInfo>
) : ConfirmContentAdapter(context, mData, callback) {

    override fun getItemViewType(position: Int): Int {
        val data = getItemAt(position)
        return data.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 1) {
            val root = BaseListAdapter.inflateView(R.layout.item_confirm_all_video_layout, parent)
            return VideoTagViewHolder(root, this)
        }
        val root = BaseListAdapter.inflateView(R.layout.item_confirm_picture_layout, parent)
        return ConfirmContentViewHolder(root, this)
    }

    override fun getScaleType(): ScaleType {
        return ScaleType.CENTER_CROP
    }

    override fun getImageScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.CENTER_CROP
    }
}
