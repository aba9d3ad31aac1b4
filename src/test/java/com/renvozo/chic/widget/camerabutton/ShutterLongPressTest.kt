package com.renvozo.chic.widget.camerabutton

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfigParser
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.basecamera.widget.NormalCameraButton
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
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

    /** The capsule camera with long-press recording turned on (the config's last argument). */
    private class LongPressRecordCapsule : ConfigParser {
        override fun parse(onlineConfig: BaseCameraConfig?): ChicCameraConfig = CapsuleCameraConfigFactory().parse(onlineConfig).run {
            ChicCameraConfig(cameraName, previewParamsConfig, cameraResourceConfig, cameraButtonConfig, cameraGuideConfig,
                chicEffectConfig, mediaProcessParamConfig, fragmentFactory, isAutoStart, sourceMode, chicCameraListener,
                extraConfig, isSupportsOnlineEffects, enabled, delay, true)
        }
    }

    /** With long-press recording, the hold starts a video and turns the button to recording; the release ends and saves it. */
    @Test
    fun withLongPressRecordingTheHoldRecordsAVideoUntilRelease() {
        val (camera, _) = CameraTypeScreen.open("capsule", LongPressRecordCapsule(), "10008")
        val button = CameraTypeScreen.waitFor {
            camera.findViewById<NormalCameraButton?>(R.id.camera_button)?.takeIf { it.listener.isPreviewStarted }
        }
        button.simulateTouch(MotionEvent.ACTION_DOWN)
        // The hold passes on the wall clock (the long press) and on the looper's (the clip's length).
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(button.currentModePart.isRecordingState)
        button.simulateTouch(MotionEvent.ACTION_UP)
        val info = CameraTypeScreen.waitFor { runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.firstOrNull() }
        assertTrue(info.isVideo)
        assertEquals(1, runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.size)
    }
}
