/*
 * Base for adapter refresh commands, each carrying a notifyTag used for dispatch and an optional
 * payload.
 */
package com.renvozo.chic.data.bean.adapter

import com.renvozo.chic.library.baseapp.base.BaseListAdapter

/**
 * 列表适配器刷新事件，按 notifyTag 分发
 */
abstract class AbsAdapterNotifyEvent(val notifyTag: String, val payload: Any? = null) {

    abstract fun notifyAdapter(adapter: BaseListAdapter<*>)

}
