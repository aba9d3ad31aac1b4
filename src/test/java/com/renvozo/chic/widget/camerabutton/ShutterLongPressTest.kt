package com.renvozo.chic.widget.camerabutton

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.basecamera.widget.NormalCameraButton
import com.renvozo.chic.room.entity.ShopMaterial
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShutterLongPressTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /**
     * The camera screen's shutter held past its long press: the camera has no long-press recording,
     * so the hold (checked against the open camera and its started preview) takes nothing, and the
     * release takes the picture.
     */
    @Test
    fun aHeldShutterTakesThePictureOnRelease() {
        val camera = Robolectric.buildActivity(BaseCameraActivity::class.java).setup().get()
        val button = CameraTypeScreen.waitForPreview(camera)
        button.simulateTouch(MotionEvent.ACTION_DOWN)
        // The long-press check polls off the main thread on the wall clock and posts its action back.
        repeat(12) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.isEmpty())
        button.simulateTouch(MotionEvent.ACTION_UP)
        CameraTypeScreen.waitFor { runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.firstOrNull() }
    }

    /**
     * Holds the shutter [ms] on the wall clock (the long press) and [clipMs] on the looper's (the clip's
     * length), then lets go; tells whether it was recording.
     */
    private fun hold(button: NormalCameraButton, ms: Long, clipMs: Long): Boolean {
        button.simulateTouch(MotionEvent.ACTION_DOWN)
        repeat((ms / 100).toInt()) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clipMs * 100 / ms))
        }
        val recording = button.currentModePart.isRecordingState
        button.simulateTouch(MotionEvent.ACTION_UP)
        return recording
    }

    /**
     * An online camera records while its shutter is held: a clip under 500 ms is dropped, a longer
     * one is saved to the gallery as one mp4.
     */
    @Test
    fun anOnlineCameraRecordsAVideoWhileTheShutterIsHeld() {
        File(ShopMaterial("20002").currentConfigurationPath).apply { parentFile!!.mkdirs() }
            .writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict/></plist>")
        val (camera, _) = CameraTypeScreen.open("online", null, "20002") { albumStyle = 10 }
        val button = CameraTypeScreen.waitForPreview(camera)
        assertTrue(hold(button, 1500, 0))
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.isEmpty())

        assertTrue(hold(button, 2000, 2000))
        val info = CameraTypeScreen.waitFor { runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.firstOrNull() }
        assertTrue(info.isVideo && info.path.endsWith(".mp4"))
        assertEquals(1, runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.size)
    }
}
