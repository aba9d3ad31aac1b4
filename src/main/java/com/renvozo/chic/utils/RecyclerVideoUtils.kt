/*
 * Finds the visible video view holder whose playback view shows the most vertical pixels, counting
 * only views at least half visible. The scanned range comes from the first and last visible
 * positions of a linear or staggered-grid layout manager. With any other layout manager the range
 * is 0..0.
 */
package com.renvozo.chic.utils

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renvozo.chic.video.BaseVideoViewHolder

fun RecyclerView.findMostVisibleVideoHolder(): BaseVideoViewHolder? {
    var mostVisibleHolder: BaseVideoViewHolder? = null
    var maxVisibleHeight = 0

    val firstPosition: Int = if (layoutManager is LinearLayoutManager) {
        (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    } else if (layoutManager is StaggeredGridLayoutManager) {
        val layoutManager: StaggeredGridLayoutManager =
                layoutManager as StaggeredGridLayoutManager
        val positions: IntArray = layoutManager.findFirstVisibleItemPositions(IntArray(layoutManager.spanCount))
        // For staggered grids, the smallest per-span first position starts the range and the largest
        // per-span last position ends it.
        positions.filter { it != RecyclerView.NO_POSITION }.minOrNull() ?: positions[0]
    } else 0
    val lastPosition: Int = if (layoutManager is LinearLayoutManager) {
        (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    } else if (layoutManager is StaggeredGridLayoutManager) {
        val layoutManager: StaggeredGridLayoutManager =
                layoutManager as StaggeredGridLayoutManager
        val positions: IntArray = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
        // Here NO_POSITION (-1) needs no filtering, because max skips it whenever any span has a
        // valid position.
        positions.maxOrNull() ?: positions[layoutManager.spanCount - 1]
    } else 0

    val viewRect = Rect()
    val visibleRect = Rect()
    // The RecyclerView's own visible rect supplies the bottom edge that each player's top is
    // compared against.
    getLocalVisibleRect(visibleRect)

    for (i in firstPosition..lastPosition) {
        val holder = findViewHolderForLayoutPosition(i)
        if (holder is BaseVideoViewHolder) {
            holder.videoPlayComponent?.playbackView?.let {
                // getLocalVisibleRect returns false when the player is fully clipped. Such players
                // are skipped.
                val visible: Boolean = it.getLocalVisibleRect(viewRect)
                if (visible) {
                    val visibleTop: Int = viewRect.top
                    val recyclerViewBottom: Int = visibleRect.bottom
                    val visibleHeight: Int = viewRect.bottom - viewRect.top
                    if (visibleTop <= recyclerViewBottom) {
                        // Example: a 600-pixel player needs at least 300 visible pixels, so 320
                        // qualifies and 280 does not. A holder must be strictly taller to replace
                        // the current one, so on ties the earlier position wins.
                        if (visibleHeight >= it.height / 2f) {
                            if (visibleHeight > maxVisibleHeight) {
                                maxVisibleHeight = visibleHeight
                                mostVisibleHolder = holder
                            }
                        }
                    }
                }
            }
        }
    }
    return mostVisibleHolder
}
