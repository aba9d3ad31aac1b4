package com.renvozo.chic.setting.message.viewholder

import android.view.View
import android.widget.TextView
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.setting.R
import com.renvozo.chic.setting.message.MessageAdapter
import com.renvozo.chic.utils.TimeUtils

class MessageViewHolder(view: View, private val adapter: MessageAdapter)
    : BaseViewHolder(view) {
    private val timeView: TextView = view.findViewById(R.id.tv_time)
    private val messageView: TextView = view.findViewById(R.id.tv_message)

    /**
     * Shows send_time (seconds) through TimeUtils.formatRelativeTime and msg as-is. The views
     * were looked up once in the constructor.
     */
    override fun onBind(position: Int) {
        adapter.getItemAt(position).run {
            timeView.text = TimeUtils.formatRelativeTime(send_time.toLong())
            messageView.text = msg
        }
    }
}
