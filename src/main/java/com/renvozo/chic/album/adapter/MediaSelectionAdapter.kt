/*
 * Shows the selected media as a horizontal, reorderable list of SelectedMediaViewHolder items.
 * Through the DragListener callbacks, items can be dragged left or right, and swiping is switched
 * off by returning zero swipe flags. A move swaps the two entries in the backing list and then
 * reports the move to the adapter. The holder's cancel button is hidden on a swipe event with
 * direction 2 and shown again when the gesture is cleared.
 */
package com.renvozo.chic.album.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.holder.SelectedMediaViewHolder
import com.renvozo.chic.album.callback.AlbumSelectionListener
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.widget.drag.DragListener
import java.util.Collections

class MediaSelectionAdapter(
    mData: MutableList<AlbumMedia>,
    val mFragment: Fragment,
    var selectionListener: AlbumSelectionListener?
) : BaseListAdapter<AlbumMedia>(mData), DragListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return SelectedMediaViewHolder(inflateView(R.layout.item_selected_media, parent), this)
    }

    override fun getDragFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    }

    override fun getSwipeFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return 0
    }

    override fun onItemMove(recyclerView: RecyclerView, srcViewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder, srcPosition: Int, targetPosition: Int): Boolean {
        // The list is swapped before moveItem, so the data already matches the new order when the
        // move is shown. Each drag step between two positions is a single swap.
        Collections.swap(itemList, srcPosition, targetPosition)
        moveItem(srcPosition, targetPosition)
        // Returning true accepts the move, so the dragged item takes the target position.
        return true
    }

    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (direction == 2 && viewHolder is SelectedMediaViewHolder) {
            viewHolder.hideCancelButton()
        }
    }

    override fun onItemClear(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Any holder that is not a SelectedMediaViewHolder is ignored, so only selected-media rows
        // restore their cancel button.
        if (viewHolder is SelectedMediaViewHolder) {
            viewHolder.showCancelButton()
        }
    }
}
