/*
 * Robolectric test of GridSpacingItemDecoration(30, 3, 4) on a 3-column grid of five items,
 * reading the insets the layout manager gives each laid-out item.
 */
package com.renvozo.chic.widget.selection

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GridSpacingItemDecorationTest {

    @Test
    fun columnsShareTheSpacingAndTheLastRowGetsTheBottomSpacing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity)
        val layoutManager = GridLayoutManager(activity, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            // Five items in 3 columns make two rows: positions 0 to 2, then 3 and 4.
            override fun getItemCount() = 5
        }
        // As the album's thumbnail grid adds it.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(30, 3, 4))
        activity.setContentView(recyclerView)
        // At 300 wide and 600 tall both 50 px rows fit, so findViewByPosition returns a view for
        // all five positions.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 300, 600)

        val lefts = (0 until 5).map { layoutManager.getLeftDecorationWidth(layoutManager.findViewByPosition(it)!!) }
        val rights = (0 until 5).map { layoutManager.getRightDecorationWidth(layoutManager.findViewByPosition(it)!!) }
        val bottoms = (0 until 5).map { layoutManager.getBottomDecorationHeight(layoutManager.findViewByPosition(it)!!) }
        // The 30 spacing is shared so that each item keeps 20 of it: column c gets 10c on the left
        // and 20 - 10c on the right, so column 1 gets 10 and 10.
        assertEquals(listOf(0, 10, 20, 0, 10), lefts)
        assertEquals(listOf(20, 10, 0, 20, 10), rights)
        // Items in the first row get the 30 spacing below them; the last row gets 4, the
        // decoration's third argument.
        assertEquals(listOf(30, 30, 30, 4, 4), bottoms)
    }
}
