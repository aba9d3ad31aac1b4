/*
 * Queues refresh events in the order they are added, and on notifyAdapter applies each queued
 * event whose tag matches to the given adapter, in that order.
 */
package com.renvozo.chic.data.bean.adapter

import com.renvozo.chic.library.baseapp.base.BaseListAdapter

/**
 * 收集刷新事件，并按 notifyTag 分发给适配器
 */
class AdapterNotifyEventMessenger {

    private val events = mutableListOf<AbsAdapterNotifyEvent>()

    fun addEvent(event: AbsAdapterNotifyEvent) {
        events.add(event)
    }

    fun notifyAdapter(notifyTag: String, adapter: BaseListAdapter<*>? = null) {
        if (adapter == null) return
        // Events stay queued after they are applied, so a later call with the same tag applies
        // them again.
        events.forEach {
            if (it.notifyTag == notifyTag) {
                it.notifyAdapter(adapter)
            }
        }
    }

}
