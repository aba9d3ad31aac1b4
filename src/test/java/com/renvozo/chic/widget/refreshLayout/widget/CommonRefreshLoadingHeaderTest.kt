/*
 * Robolectric test for CommonRefreshLoadingHeader inside a SmartRefreshLayout. Its spinner style
 * is Translate, and its title stays gone until a refresh reaches the Refreshing state, then hides
 * again when the layout returns to None. Direct onMoving calls set its icon's rotation.
 */
package com.renvozo.chic.widget.refreshLayout.widget

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.library.application.BaseApplication
import android.os.Looper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonRefreshLoadingHeaderTest {

    @Test
    fun titleShowsOnlyAfterReleaseAndTheIconTurnsWithThePull() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseApplication.setApplication(activity.application)
        val header = CommonRefreshLoadingHeader(activity, null)
        assertEquals(SpinnerStyle.Translate, header.spinnerStyle)
        val layout = SmartRefreshLayout(activity)
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, used for the header's width and
        // height.
        layout.setRefreshHeader(header, -1, -2)
        layout.setRefreshContent(View(activity))
        activity.setContentView(layout)
        val title = header.findViewById<TextView>(R.id.tv_refresh)
        assertEquals(View.GONE, title.visibility)

        // a refresh runs the header through pull, release and refreshing: the title shows
        assertTrue(layout.autoRefresh(0))
        // autoRefresh steps through its states on the main looper; two seconds of idling let it
        // settle in Refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertEquals(RefreshState.Refreshing, layout.state)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals(activity.getString(R.string.common_refreshing_tips), title.text.toString())
        layout.finishRefresh(0)
        // Likewise lets the finish run through to the None state.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertEquals(RefreshState.None, layout.state)
        assertEquals(View.GONE, title.visibility)

        val icon = header.findViewById<View>(R.id.iv_loading)
        // Rotation is reset so that the value below comes from this one onMoving call.
        icon.rotation = 0f
        header.onMoving(true, 0.5f, 150, 300, 600)
        assertEquals(7f, icon.rotation)
        // A further call with offset 19 leaves the rotation at 7, so this move does not turn the
        // icon.
        header.onMoving(true, 0.1f, 19, 300, 600)
        assertEquals(7f, icon.rotation)
    }
}
