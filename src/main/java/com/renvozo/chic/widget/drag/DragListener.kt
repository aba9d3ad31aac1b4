package com.renvozo.chic.widget.drag

import androidx.recyclerview.widget.RecyclerView

/**
 * 拖拽事件处理
 */
interface DragListener {

    /**
     * SelectedChanged 状态
     *
     * @param viewHolder 当前持有者
     * @param actionState ActionState
     * @see ItemTouchHelper.ACTION_STATE_IDLE
     */
    fun onItemSelected(viewHolder: RecyclerView.ViewHolder, actionState: Int) {
        // 当我们选择一个ViewHolder时调用。
    }

    /**
     * 当特定的ViewHolder被释放/放置时调用。
     *
     * @param recyclerView recyclerView
     * @param viewHolder ViewHolder
     */
    fun onItemClear(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)


    /**
     * 返回拖动Item的 DragFlags
     *
     * @param recyclerView  recyclerView
     * @param viewHolder ViewHolder
     */
    fun getDragFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int

    /**
     * 返回滑动Item的 ItemViewSwipe
     *
     * @param recyclerView  recyclerView
     * @param viewHolder viewHolder
     */
    fun getSwipeFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int

    /**
     * 拖动item交换位置的时候回调
     *
     * @return 如果ViewHolder交换了位置的话，则返回'true'。
     */
    fun onItemMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder, from: Int, to: Int): Boolean

    /**
     * 当ViewHolder被侧向滑动时调用
     *
     * @param viewHolder ViewHolder
     * @param direction  direction ItemTouchHelper.LEFT 和 ItemTouchHelper.RIGHT
     */
    fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int)
}
