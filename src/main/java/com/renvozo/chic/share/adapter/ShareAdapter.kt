package com.renvozo.chic.share.adapter

import android.view.ViewGroup
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.share.R
import com.renvozo.chic.share.entity.ShareEntity

/**
 * Rows show ShareEntity items. Each holder gets this adapter so it can read items and report taps
 * to callback with position and item.
 */
class ShareAdapter(
    data: MutableList<ShareEntity>,
    val callback: OnItemClickListener
) : BaseListAdapter<ShareEntity>(data) {
    interface OnItemClickListener {
        fun onItemClick(position: Int, data: ShareEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ShareViewHolder(
            BaseListAdapter.inflateView(
                R.layout.common_share_item_layout,
                parent
            ), this
        )
    }
}
