/*
 * Adapts ItemTouchHelper's callback to a DragListener: each ItemTouchHelper event is forwarded to
 * the matching listener method, and the movement flags are built from the listener's drag and
 * swipe flags.
 */
package com.renvozo.chic.widget.drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * @param listener 拖拽事件监听
 */
class ItemTouchCallback(val listener: DragListener) : ItemTouchHelper.Callback() {

    /**
     * Both holders' bindingAdapterPosition are passed as from and to; either can be
     * RecyclerView.NO_POSITION when a holder has no adapter position, and the listener's result
     * tells ItemTouchHelper whether the move happened.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // 用于处理当拖动ViewHolder时， ItemTouchHelper发送的回调。
        return listener.onItemMove(recyclerView, viewHolder, target, viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // 用于处理当用户向左/向右滑动ViewHolder时，
        // ItemTouchHelper发送的回调。
        listener.onItemSwiped(viewHolder, direction)
    }

    /**
     * ItemTouchHelper passes a null holder when the action returns to idle; that call is dropped,
     * so the listener only sees selections that carry a holder.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // 当我们选择一个ViewHolder时调用。
        viewHolder?.let {
            listener.onItemSelected(it, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // 当特定的ViewHolder被释放/放置时调用。
        super.clearView(recyclerView, viewHolder)
        listener.onItemClear(recyclerView, viewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 需要我们返回一个值来描述用户是否可以向上/向下拖动或向左/向右滑动该ViewHolder。
        // 构建一个作为返回值的标志有助于我们做到这一点。这是通过使用ItemTouchHelper.Callback提供的
        // makeMovementFlags（dragFlags，swipeFlags）静态函数完成的。
        return makeMovementFlags(listener.getDragFlags(recyclerView, viewHolder),
                listener.getSwipeFlags(recyclerView, viewHolder))
    }
}
