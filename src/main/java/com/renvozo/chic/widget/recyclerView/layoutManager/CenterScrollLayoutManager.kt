/*
 * Smooth-scrolls a RecyclerView so that the target item comes to rest centered in the visible area
 * rather than at an edge. smoothScrollToPosition builds a CenterSmoothScroller, gives it the
 * position and starts it. The inner scroller asks the outer layout manager for the direction and
 * replaces the edge snap with a center-to-center offset.
 */
package com.renvozo.chic.widget.recyclerView.layoutManager

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterScrollLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {
  override fun smoothScrollToPosition(rv: RecyclerView?, state: RecyclerView.State?, position: Int) {
    // With no RecyclerView to scroll, the stock behaviour handles the call.
    if (rv == null) return super.smoothScrollToPosition(rv, state, position)

    CenterSmoothScroller(rv.context ?: return super.smoothScrollToPosition(rv, state, position)).apply {
      targetPosition = position
      startSmoothScroll(this)
    }
  }

  inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    // Offset that moves the view's center onto the center of the box.
    override fun calculateDtToFit(
      viewStart: Int,
      viewEnd: Int,
      boxStart: Int,
      boxEnd: Int,
      snapPreference: Int
    ): Int {
      // Box center minus view center, e.g. box 0..1000 and view 100..300 give 500 - 200 = 300;
      // snapPreference is ignored.
      val dtToLeft = boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)

      return dtToLeft
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
      this@CenterScrollLayoutManager.computeScrollVectorForPosition(targetPosition)

    /**
     * Distances above 3000 px are timed as 3000 px, so long jumps take no longer than that.
     */
    override fun calculateTimeForScrolling(dx: Int): Int = super.calculateTimeForScrolling(dx.coerceAtMost(3000))

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
      // 200 ms per inch of travel, e.g. at 400 dpi each pixel takes 0.5 ms.
      return 200f / displayMetrics.densityDpi
    }
  }
}
