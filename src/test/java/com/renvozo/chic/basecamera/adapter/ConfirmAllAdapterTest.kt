/*
 * Checks that ConfirmAllAdapter.takeSelected hands back the selected items and removes them from
 * the adapter. The adapter is built over five confirm rows with a do-nothing callback, and some
 * positions are selected. The test then checks three things: the returned list and its order, the
 * items left in itemList, and that selectedMap is cleared.
 */
package com.renvozo.chic.basecamera.adapter

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.video.VideoPlayManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfirmAllAdapterTest {

    /**
     * Stub callbacks that ignore clicks and selections, with no list view or video player
     * attached.
     */
    private val callback = object : ConfirmContentAdapter.ContentCallback {
        override fun onItemClicked(position: Int, viewHolder: RecyclerView.ViewHolder, info: ChicConfirmInfo) {}
        override fun onItemSelected(position: Int, info: ChicConfirmInfo) {}
        override val recyclerView: RecyclerView? = null
        override fun getVideoPlayManager(): VideoPlayManager? = null
    }

    @Test
    fun takingTheSelectionRemovesExactlyTheSelectedItems() {
        // Five rows with ids 0 to 4, paths /p0.jpg to /p4.jpg and times falling from 1000 to 996.
        val infos = (0 until 5).map { ChicConfirmInfo(it.toLong(), "/p$it.jpg", 0, 1000L - it, "capsule", 0) }
        val adapter = ConfirmAllAdapter(RuntimeEnvironment.getApplication(), callback, infos.toMutableList())
        assertNull(adapter.takeSelected())

        adapter.setItemSelected(1)
        adapter.setItemSelected(3)
        adapter.setItemSelected(4)
        // A second call on position 4 toggles it off again, which is why /p4.jpg stays in the
        // list.
        adapter.setItemSelected(4)
        val taken = adapter.takeSelected()!!

        // The taken items come highest position first: 3, then 1.
        assertEquals(listOf("/p3.jpg", "/p1.jpg"), taken.map { it.path })
        assertEquals(listOf("/p0.jpg", "/p2.jpg", "/p4.jpg"), adapter.itemList.map { it.path })
        assertTrue(adapter.selectedMap.isEmpty())
    }
}
