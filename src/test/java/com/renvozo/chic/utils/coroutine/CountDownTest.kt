/*
 * Checks that countDownCoroutines, run on a MainScope, calls its start callback first, then ticks
 * from 2 down to 0, one second apart, and then its finish callback. The Robolectric main looper is
 * advanced by set amounts, so each tick appears only once its second has passed, and the scope is
 * cancelled at the end.
 */
package com.renvozo.chic.utils.coroutine

import android.app.Application
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountDownTest {

    @Test
    fun countsDownOncePerSecondThenFinishes() {
        val events = mutableListOf<String>()
        val scope = MainScope()
        countDownCoroutines(2, scope, { events.add("tick $it") }, { events.add("start") }, { events.add("finish") })
        // With no time advanced, idling runs start and the first tick, 2, straight away.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("start", "tick 2"), events)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals(listOf("start", "tick 2", "tick 1"), events)
        // Another 2000 ms brings tick 0 and then finish. That makes 3 s in total for a count of 2,
        // since the count includes 0.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        assertEquals(listOf("start", "tick 2", "tick 1", "tick 0", "finish"), events)
        scope.cancel()
    }
}
