/*
 * RecyclerView adapter base over a caller-supplied mutable list that it shares rather than copies,
 * sending every bind and recycle to BaseViewHolder hooks. insertItem, moveItem and removeItem only
 * send notifications, so the caller must change the list first. Each of them also rebinds shifted
 * positions with an Int.MIN_VALUE payload, and those rebinds reach bindPayloads instead of a full
 * onBind.
 */
package com.renvozo.chic.library.baseapp.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 基础 RecyclerView 适配器
 *
 */
abstract class BaseListAdapter<T>(private val mData: MutableList<T>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    companion object ItemViewFactory {
        fun inflateView(@LayoutRes layoutRes: Int, parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        }
    }

    override fun getItemCount(): Int = mData.size

    /**
     * An out-of-range position returns the first item; on an empty list this still throws.
     */
    open fun getItemAt(position: Int): T {
        return if (position in mData.indices) {
            mData[position]
        } else {
            // out of range: fall back to the first item
            mData[0]
        }
    }

    open val itemList: List<T>
        get() = mData

    open fun getDataList(): List<T> = mData

    open fun insertItem(newItemPosition: Int) {
        // This is checked against the already-grown size, so with 5 items a valid position is 0 to
        // 4.
        if (newItemPosition < 0 || newItemPosition >= itemCount) return
        notifyItemInserted(newItemPosition)
        // An insert at the end shifts nothing, so no range is rebound.
        if (newItemPosition == itemCount - 1) return
        // Rebinds the shifted tail with Int.MIN_VALUE as the payload, so holders take the payload
        // path. Example: with 5 items, inserting at 1 starts at 2 with count 5 - 1 - 1 = 3.
        notifyItemRangeChanged(newItemPosition + 1, itemCount - newItemPosition - 1, Int.MIN_VALUE)
    }

    open fun moveItem(fromPosition: Int, toPosition: Int) {
        val startPosition: Int
        val endPosition: Int
        if (fromPosition > toPosition) {
            startPosition = toPosition
            endPosition = fromPosition
        } else {
            startPosition = fromPosition
            endPosition = toPosition
        }
        notifyItemMoved(fromPosition, toPosition)
        // Every position between the two ends changes index. Example: moving 4 to 1 rebinds
        // positions 1 to 4, a count of 4 - 1 + 1 = 4.
        notifyItemRangeChanged(startPosition, endPosition - startPosition + 1, Int.MIN_VALUE)
    }

    open fun removeItem(position: Int) {
        notifyItemRemoved(position)
        // itemCount is already the shrunk size, so removing the last item leaves nothing to
        // rebind. Example: removing 2 and leaving 4 items rebinds 2 and 3.
        if (position >= itemCount) return
        notifyItemRangeChanged(position, itemCount - position, Int.MIN_VALUE)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list goes through the superclass, which ends in the two-argument
        // onBindViewHolder and so in holder.onBind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            bindPayloads(holder, position, payloads)
        }
    }

    open fun bindPayloads(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        holder.onBindPayloads(position, payloads)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    open fun replaceItems(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }
}
