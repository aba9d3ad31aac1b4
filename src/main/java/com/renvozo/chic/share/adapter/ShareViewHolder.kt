/*
 * Shows one share target's icon and name. Taps go to the owning adapter's callback with the
 * holder's current binding position and the item at that position.
 */
package com.renvozo.chic.share.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.share.R
import com.renvozo.chic.share.entity.ShareEntity

class ShareViewHolder(itemView: View, private val adapter: ShareAdapter) :
    BaseViewHolder(itemView) {
    private val icon: ImageView
    private val title: TextView

    init {
        icon = itemView.findViewById(R.id.iv_share_icon)
        title = itemView.findViewById(R.id.tv_share_name)
        itemView.setOnClickListener(View.OnClickListener { v: View? ->
            dispatchClick(
                adapter, v
            )
        })
    }

    /**
     * The position is read when the click happens, not at bind time, so a row that moved after
     * binding reports its new index and the matching item.
     */
    private fun dispatchClick(adapter: ShareAdapter, v: View?) {
        adapter.callback.onItemClick(
            this@ShareViewHolder.getBindingAdapterPosition(),
            adapter.getItemAt(this@ShareViewHolder.getBindingAdapterPosition())
        )
    }

    override fun onBind(position: Int) {
        val entity: ShareEntity = adapter.getItemAt(position)
        icon.setImageResource(entity.icon)
        title.setText(entity.name)
    }
}
