/*
 * Refreshes itemCount positions starting at startPos and forwards the payload.
 */
package com.renvozo.chic.data.bean.adapter

import com.renvozo.chic.library.baseapp.base.BaseListAdapter

/**
 * 区间变更刷新事件
 */
class AdapterRangeChangedEvent(notifyTag: String, private val startPos: Int, private val itemCount: Int, payload: Any? = null)
    : AbsAdapterNotifyEvent(notifyTag, payload = payload) {

    override fun notifyAdapter(adapter: BaseListAdapter<*>) {
        // Only a start inside 0 until adapter.itemCount is notified; for example, startPos 5 on a
        // 5-item adapter returns at once.
        if (startPos >= adapter.itemCount) {
            return
        }
        if (startPos < 0) {
            return
        }

        // A count of one goes through notifyItemChanged instead of the range call.
        if (itemCount == 1) {
            adapter.notifyItemChanged(startPos, payload)
        } else {
            adapter.notifyItemRangeChanged(startPos, itemCount, payload)
        }
    }

}
