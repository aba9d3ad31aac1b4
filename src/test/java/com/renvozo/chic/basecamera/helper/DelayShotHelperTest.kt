/*
 * Checks that a DelayShotHelper countdown never reaches its callback when it is cancelled or when
 * its activity finishes first. After each case, five seconds of main-looper time are played,
 * longer than the 3 s and 1 s countdowns.
 */
package com.renvozo.chic.basecamera.helper

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DelayShotHelperTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity).also { activity.setContentView(it) }
    private var shots = 0
    private val shoot = object : DelayShotHelper.Callback {
        override fun onFinished() { shots++ }
    }

    /**
     * Advances the main looper one second at a time, so tasks posted for each second of a
     * countdown run in turn.
     */
    private fun pass(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    @Test
    fun cancelledOrLeftTimerNeverShoots() {
        DelayShotHelper(activity, container).apply { start(3, shoot); cancel() }
        pass(5)
        assertEquals(0, shots)

        DelayShotHelper(activity, container).start(1, shoot)
        // The activity finishes while the 1 s countdown is still pending.
        activity.finish()
        pass(5)
        assertEquals(0, shots)
    }
}
