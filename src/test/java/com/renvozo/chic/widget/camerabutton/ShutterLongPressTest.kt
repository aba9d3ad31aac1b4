package com.renvozo.chic.widget.camerabutton

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.basecamera.widget.NormalCameraButton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
        val button = CameraTypeScreen.waitFor {
            camera.findViewById<NormalCameraButton?>(R.id.camera_button)?.takeIf { it.listener.isPreviewStarted }
        }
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
}
