/*
 * ViewHolder base whose bind, payload-bind and recycle hooks do nothing until overridden;
 * BaseListAdapter calls them, and getItem returns null by default.
 */
package com.renvozo.chic.library.baseapp.base

import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

/**
 * 基础ViewHolder,提供绑定、回收等生命周期回调入口
 */
@Keep
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * 获取指定位置的 Item 数据
     */
    open fun getItem(position: Int = bindingAdapterPosition): Any? = null

    open fun onBind(position: Int) {}

    open fun onBindPayloads(position: Int, payloads: List<Any>) {}

    open fun onViewRecycled() {}
}
