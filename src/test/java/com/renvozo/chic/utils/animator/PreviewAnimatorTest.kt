/*
 * Checks the confirm screen's tap animation: two pictures are stored in the database, the grid is
 * shown, and the second thumbnail is tapped. Hierarchy listeners on the menu's parent and on the
 * content view record, in order, when an overlay is added or removed and when the menu leaves and
 * returns. When all four changes are seen, the detail pager must show the tapped position, fully
 * opaque and accepting input. The idle helper advances the looper and also waits real time, so
 * background work such as database reads and image decoding can finish.
 */
package com.renvozo.chic.utils.animator

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseConfirmActivity
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreviewAnimatorTest {

    /**
     * Runs at most 200 rounds: each advances the main looper by 50 ms, stops as soon as until()
     * holds, and otherwise sleeps 10 ms of real time. That comes to at most 10 s of looper time.
     * It never fails by itself; the asserts after it do.
     */
    private fun idle(until: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aTappedPictureFliesIntoTheDetailPageAtItsPosition() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        CameraInitializer.initialized = false
        val dao = ChicDB.db.chicConfirmInfoDao()
        // Every existing row is deleted first, so the grid holds only the two pictures inserted
        // below.
        runBlocking { dao.getAllInfos().forEach { dao.deleteInfo(it) } }
        listOf("x.jpg", "y.jpg").forEachIndexed { i, name ->
            val file = File(app.filesDir, name)
            // Each file is a real 40 x 30 JPEG, matching the size setSize records on the row.
            file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // The fourth argument is 1000 for x.jpg and 999 for y.jpg.
            runBlocking { dao.insertAll(ChicConfirmInfo(null, file.path, 0, 1000L - i, "capsule", 0).apply { setSize(40, 30) }) }
        }
        val activity = Robolectric.buildActivity(BaseConfirmActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_content)
        // Waits until the grid has a view holder for position 1, so the second item is laid out
        // and can be clicked.
        idle { grid.findViewHolderForAdapterPosition(1) != null }

        // The tap lays the thumbnail over the screen and lifts the menu into the screen's overlay;
        // once the thumbnail has moved onto the detail page, the menu is back in its place, the page
        // shows the tapped picture and the thumbnail's layer is taken off again.
        val menu = activity.findViewById<View>(R.id.outer_menu_container)
        // Kept so the last checks can show the menu returns to this same parent.
        val menuParent = menu.parent
        // Filled in the order the hierarchy callbacks fire, which is what the final list
        // comparison checks.
        val overlays = mutableListOf<String>()
        (menuParent as ViewGroup).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            // Removal from its parent is recorded as "menu lifted" and re-adding as "menu back".
            // Other children are ignored because of the identity check on menu.
            override fun onChildViewAdded(parent: View, child: View) { if (child === menu) overlays.add("menu back") }
            override fun onChildViewRemoved(parent: View, child: View) { if (child === menu) overlays.add("menu lifted") }
        })
        activity.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            // Only the fl_share_container view counts here; it is recorded as "on" when added to
            // the content view and "off" when removed.
            override fun onChildViewAdded(parent: View, child: View) { if (child.id == R.id.fl_share_container) overlays.add("on") }
            override fun onChildViewRemoved(parent: View, child: View) { if (child.id == R.id.fl_share_container) overlays.add("off") }
        })
        // The tap goes to position 1, the second picture, so the pager is expected to open at item
        // 1.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A lambda, so the pager is looked up again on each use; it may not exist until the tap
        // has been handled.
        val pager = { activity.findViewById<ViewPager2?>(R.id.vp_detail) }
        // All four changes must happen before the order is checked; if they never do, the assert
        // below fails with a shorter list.
        idle { overlays.size == 4 }
        assertEquals(listOf("on", "menu lifted", "menu back", "off"), overlays)
        assertSame(menuParent, menu.parent)
        // Alpha 1, current item 1 and user input enabled show the pager has ended up fully shown
        // at the tapped position.
        assertEquals(1f, pager()!!.alpha)
        assertEquals(1, pager()!!.currentItem)
        assertTrue(pager()!!.isUserInputEnabled)
    }
}
