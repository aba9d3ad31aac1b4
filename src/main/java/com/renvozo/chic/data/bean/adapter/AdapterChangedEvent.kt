/*
 * Refreshes a single adapter position by passing the payload to notifyItemChanged; a pos of -1
 * counts as no position, and nothing is notified.
 */
package com.renvozo.chic.data.bean.adapter

import com.renvozo.chic.library.baseapp.base.BaseListAdapter

/**
 * 单项变更刷新事件
 */
class AdapterChangedEvent(notifyTag: String, val pos: Int, payload: Any? = null)
    : AbsAdapterNotifyEvent(notifyTag, payload = payload) {

    override fun notifyAdapter(adapter: BaseListAdapter<*>) {
        if (pos != -1) {
            adapter.notifyItemChanged(pos, payload)
        }
    }

}
