/*
 * Adds even horizontal gaps between grid columns and a separate bottom gap under the last row,
 * worked out from each item's adapter position.
 */
package com.renvozo.chic.widget.selection

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
*
* GridLayoutManager时的Item间距
* */
class GridSpacingItemDecoration(
    private val spacing: Int,
    private val spanCount: Int,
    private val bottomSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {// 如果当前Item无效,不进行处理
            return
        }
        val columnPosition = position % spanCount
        // With spacing 30 and spanCount 3, the columns get left/right offsets of 0/20, 10/10 and
        // 20/0, so every cell gives up 20 px of width.
        outRect.left = spacing * columnPosition / spanCount
        outRect.right = spacing - (columnPosition + 1) * spacing / spanCount
        outRect.bottom =
            if (position >= (parent.layoutManager!!.itemCount - 1) / spanCount * spanCount) {//最后一行单独设置底部间距
                bottomSpacing
            } else {
                spacing
            }
    }
}
