/*
 * Announces an item inserted at pos, through adapter.insertItem when withRangeChanged is true and
 * notifyItemInserted otherwise; a pos of -1 is skipped.
 */
package com.renvozo.chic.data.bean.adapter

import com.renvozo.chic.library.baseapp.base.BaseListAdapter

/**
 * 插入刷新事件
 */
class AdapterInsertEvent(notifyTag: String, val pos: Int, private val withRangeChanged: Boolean = false)
    : AbsAdapterNotifyEvent(notifyTag) {

    override fun notifyAdapter(adapter: BaseListAdapter<*>) {
        if (pos != -1) {
            if (withRangeChanged) {
                adapter.insertItem(pos)
            } else {
                adapter.notifyItemInserted(pos)
            }
        }
    }

}
