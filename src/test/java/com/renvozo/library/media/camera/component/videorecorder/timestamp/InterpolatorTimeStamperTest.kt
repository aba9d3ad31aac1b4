package com.renvozo.library.media.camera.component.videorecorder.timestamp

import android.view.animation.Interpolator
import org.junit.Assert.assertEquals
import org.junit.Test

class InterpolatorTimeStamperTest {
    @Test
    fun remapsTimesWithinTheDurationThroughItsCurve() {
        // Over 2 s a squaring curve puts 1 s (half way) at a quarter, 0.5 s; later times pass through.
        val stamper = InterpolatorTimeStamper(2, Interpolator { it * it })
        assertEquals(500_000L, stamper.transform(1_000_000L))
        assertEquals(3_000_000L, stamper.transform(3_000_000L))
    }
}
