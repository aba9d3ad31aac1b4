/*
 * Announces the removal of the item at pos, through adapter.removeItem when withRangeChanged is
 * set and notifyItemRemoved otherwise; a pos of -1 is ignored.
 */
package com.renvozo.chic.data.bean.adapter

import com.renvozo.chic.library.baseapp.base.BaseListAdapter

/**
 * 移除刷新事件
 */
class AdapterRemoveEvent(notifyTag: String, val pos: Int, private val withRangeChanged: Boolean = false)
    : AbsAdapterNotifyEvent(notifyTag) {

    override fun notifyAdapter(adapter: BaseListAdapter<*>) {
        if (pos != -1) {
            if (withRangeChanged) {
                adapter.removeItem(pos)
            } else {
                adapter.notifyItemRemoved(pos)
            }

        }
    }

}
