package com.renvozo.chic.lofi

import android.app.Application
import android.view.MotionEvent
import android.view.View
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.lofi.config.LofiCameraConfigProvider
import com.renvozo.chic.lofi.guide.LofiGuideFragment
import com.renvozo.chic.lofi.guide.LofiGuideSetting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LofiGuideTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /** Opens the lofi camera of a material whose guide video is downloaded: first use shows the guide. */
    private fun openGuide(): Triple<BaseCameraActivity, LofiGuideFragment, File> {
        val (camera, fragment, guide) = CameraTypeScreen.openGuide("lofi", LofiCameraConfigProvider(), "10010")
        return Triple(camera, fragment as LofiGuideFragment, guide)
    }

    /** With the material's guide video downloaded, the lofi camera first plays it; skip opens the camera. */
    @Test
    fun firstUsePlaysTheGuideVideoAndSkipOpensTheCamera() {
        val (camera, fragment, guide) = openGuide()

        // The guide covers the screen and plays the material's video; the camera waits behind it.
        val guideView = CameraTypeScreen.waitFor { fragment.guideContainer }
        assertEquals(View.VISIBLE, guideView.visibility)
        val player = CameraTypeScreen.waitFor { fragment.videoComponent?.takeIf { it.isPlaying() } }
        assertEquals(guide.path, player.videoPath)
        assertNull(fragment.getBottomFragment())

        // Clicks within 500 ms of the app's last throttled one are dropped.
        Thread.sleep(500)
        camera.findViewById<View>(R.id.tv_skip).performClick()
        val bottom = CameraTypeScreen.waitFor { fragment.getBottomFragment()?.takeIf { it.view != null } }
        assertTrue(bottom is LofiGuideSetting)
    }

    /**
     * Without skip, the guide's tasks run in turn: the playback watch stops the clip at 2 s and the
     * gesture guide shows over the clip played again; a tap on it lets the clip end, and the fade-out task
     * then fades the guide out into the camera.
     */
    @Test
    fun theGuideShowsItsGestureAndATapFadesIntoTheCamera() {
        val (camera, fragment, _) = openGuide()
        val player = CameraTypeScreen.waitFor { fragment.videoComponent?.takeIf { it.isPlaying() } }
        val gesture = camera.findViewById<View>(R.id.guide_gesture_container)
        assertEquals(View.GONE, gesture.visibility)

        val shownAt = CameraTypeScreen.playFor(2500) { player.getController()!!.currentPosition.takeIf { gesture.visibility == View.VISIBLE } }
        assertTrue(shownAt < 200 && player.isPlaying())
        val tapAt = camera.findViewById<View>(R.id.guide_gesture)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            tapAt.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        }
        assertEquals(View.INVISIBLE, gesture.visibility)
        assertNull(fragment.getBottomFragment())

        val guideView = fragment.guideContainer!!
        val bottom = CameraTypeScreen.playFor(5000) { fragment.getBottomFragment()?.takeIf { it.view != null && guideView.visibility == View.GONE } }
        assertTrue(bottom is LofiGuideSetting)
        // The clip stops once the guide is gone.
        CameraTypeScreen.playFor(200) { player.takeIf { !it.isPlaying() } }
    }
}
