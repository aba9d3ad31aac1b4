/*
 * Binds a mutable list of MessageBean to rows. Every view type inflates
 * setting_message_item_layout and wraps it in a MessageViewHolder, which reads its item back
 * through this adapter by position.
 */
package com.renvozo.chic.setting.message

import android.view.ViewGroup
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.setting.R
import com.renvozo.chic.setting.bean.MessageBean
import com.renvozo.chic.setting.message.viewholder.MessageViewHolder

class MessageAdapter(data: MutableList<MessageBean>)
    : BaseListAdapter<MessageBean>(data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return MessageViewHolder(
                inflateView(R.layout.setting_message_item_layout, parent),
                this
        )
    }
}
