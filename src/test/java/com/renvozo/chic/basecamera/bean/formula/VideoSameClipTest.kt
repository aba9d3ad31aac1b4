package com.renvozo.chic.basecamera.bean.formula

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The playback length of a video theme's clip after its speed change, as the theme's save reads it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoSameClipTest {

    @Test
    fun constantSpeedDividesTheDuration() {
        val speed = VideoSameSpeed(VideoSameSpeed.LINEAR_SPEED, 2f, null, null, null)
        assertEquals(5000L, VideoSameClip.calculateDurationWithSpeed(10000L, speed))
        assertEquals(10000L, VideoSameClip.calculateDurationWithSpeed(10000L, null))
    }

    @Test
    fun curveSpeedAddsUpItsSegments() {
        // Speed falling from 2x to 1x over the clip: 10000 * ln 2.
        val slowing = VideoSameSpeed(VideoSameSpeed.CURVE_SPEED, 1f, null, listOf(0f, 1f), listOf(2f, 1f))
        assertEquals(6931L, VideoSameClip.calculateDurationWithSpeed(10000L, slowing))
        val halves = VideoSameSpeed(VideoSameSpeed.CURVE_SPEED, 1f, null, listOf(0f, 0.5f, 1f), listOf(2f, 2f, 2f))
        assertEquals(5000L, VideoSameClip.calculateDurationWithSpeed(10000L, halves))
        // Timings and values of different lengths leave the duration as it is.
        val broken = VideoSameSpeed(VideoSameSpeed.CURVE_SPEED, 1f, null, listOf(0f, 1f), listOf(2f))
        assertEquals(10000L, VideoSameClip.calculateDurationWithSpeed(10000L, broken))
    }
}
