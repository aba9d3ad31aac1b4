/*
 * Turns SubscribeData items into subscription rows, with the host choosing the row layout and
 * receiving clicks through SubscribeCallback.
 */
package com.renvozo.chic.subscribe.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.holder.SubscribeViewHolder
import com.renvozo.chic.subscribe.data.SubscribeData

class SubscribeAdapter(
    context: Context,
    mData: List<SubscribeData>,
    val callback: SubscribeCallback
) : BaseListAdapter<SubscribeData>(mData.toMutableList()) {
    /**
     * When set, each SubscribeViewHolder built afterwards forces its row width to this value; null
     * keeps the layout's own width.
     */
    var itemWidth: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Asked once per created holder, so a recycled row keeps the layout it was inflated with.
        val layoutId = if (callback.isLandscape()) {
            R.layout.item_subscribe_dialog_landscape
        } else {
            R.layout.item_subscribe_dialog_layout
        }
        val itemView = BaseListAdapter.inflateView(layoutId, parent)
        return SubscribeViewHolder(itemView, this)
    }

    interface SubscribeCallback {
        fun onItemClick(data: SubscribeData)
        fun isLandscape(): Boolean
    }
}
