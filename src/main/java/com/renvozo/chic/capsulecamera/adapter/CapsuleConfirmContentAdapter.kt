/*
 * Chooses the row layout for the confirm-content grid from each item's own type field. Type 1 gets
 * a video holder inflated from the capsule video layout, and every other value gets a picture
 * holder from the capsule picture layout. Each holder receives this adapter, so it reads items and
 * the callback through the same instance.
 */
package com.renvozo.chic.capsulecamera.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.capsulecamera.R
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

class CapsuleConfirmContentAdapter(context: Context?, data: MutableList<ChicConfirmInfo>
                                   , callback: ConfirmContentAdapter.ContentCallback) :
        ConfirmContentAdapter(context, data, callback) {
    /**
     * The stored type is passed through unchanged, so onCreateViewHolder sees exactly that value;
     * 0, 2 or any other number all take the picture branch.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // view type 1 is a video item
        return if (viewType == 1) {
            ConfirmContentVideoViewHolder(BaseListAdapter.inflateView(R.layout.item_capsule_confirm_video_layout,
                    parent), this)
        } else {
            ConfirmContentViewHolder(BaseListAdapter.inflateView(R.layout.item_capsule_confirm_picture_layout,
                    parent), this)
        }
    }

}
