/*
 * Robolectric test of PullToRefreshLayout. Turning refreshing on tells the listener at once.
 * Turning it off leaves the indicator up 500 ms later, and it is off by 1100 ms.
 */
package com.renvozo.chic.widget.swiperefresh

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PullToRefreshLayoutTest {

    @Test
    fun theIndicatorStaysUpForAtLeastOneSecondAndStartingTellsTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = PullToRefreshLayout(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(layout)
        var refreshes = 0
        layout.setOnPullToRefresh(object : PullToRefreshLayout.PullToRefreshListener {
            override fun onRefresh() { refreshes++ }
        })

        // Setting refreshing to true in code starts the refresh and calls onRefresh once, as the
        // count shows.
        layout.isRefreshing = true
        assertEquals(1, refreshes)
        assertTrue(layout.isRefreshing)
        layout.isRefreshing = false
        // The two idles run the main looper 500 ms and then 600 ms further, 1100 ms in all, on
        // either side of the one-second minimum.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(layout.isRefreshing)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertFalse(layout.isRefreshing)
    }
}
