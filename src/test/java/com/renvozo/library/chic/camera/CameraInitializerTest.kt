/*
 * Checks the one-time start of the camera SDK when the first camera screen opens. The test clears
 * the SDK's application so it looks like a fresh process, then opens the capsule camera through
 * CameraTypeScreen. It reads back the started state, the single AI engine config and the
 * body-detector features from the components of the opened camera's hub. Clearing the application
 * again and calling CameraInitializer.init directly then shows that a later init does not start
 * the SDK.
 */
package com.renvozo.library.chic.camera

import android.app.Application
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.core.MteApplication
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraComponent
import com.renvozo.library.media.camera.detector.core.camera.init.AiEngineInitConfig
import com.renvozo.library.media.camera.global.CameraSdk
import com.renvozo.library.media.camera.hub.CameraHubImpl
import com.renvozo.library.media.camera.setup.CameraSdkInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraInitializerTest {
    /**
     * Runs both before and after each test, so a screen opened by one test does not carry into the
     * next.
     */
    @Before @After
    fun reset() = CameraTypeScreen.reset()

    @Test
    fun theFirstCameraStartsTheCameraSdkOnceWithTheAiModelConfigAndAsksForBodyFeatures() {
        val app = RuntimeEnvironment.getApplication()
        // A fresh process: the camera SDK has not started.
        CameraSdk.instance.setApplication(null)
        val (_, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008")

        assertTrue(CameraSdk.instance.isInitialized)
        // The same application object must reach MteApplication's context when the SDK starts.
        assertEquals(app, MteApplication.getInstance().context)
        // single() fails the test if no AI engine config was registered, or more than one.
        val aiConfig = CameraSdkInitializer.getAiEngineConfigs().single() as AiEngineInitConfig
        assertFalse(aiConfig.isEnabled)
        assertEquals("MTAiModel", aiConfig.modelDir)
        // The camera's AI engine gets the body detector's features.
        val hub = fragment!!.getCameraViewModel()!!.cameraControlPanel.operator!!.cameraHub as CameraHubImpl
        // The hub's components must hold exactly one AI engine component, and the feature list
        // read from it is compared in order.
        val ai = hub.renderHub.componentManager.nodes.filterIsInstance<MTAiEngineCameraComponent>().single()
        assertEquals(listOf(4L, 2L), ai.getFeatures("[MTHubAi]bodyInOneDetector"))

        // Later cameras don't start the SDK again.
        CameraSdk.instance.setApplication(null)
        CameraInitializer.init(app)
        // isInitialized stays false after this second call, so init did not restart the SDK that
        // was cleared just before.
        assertFalse(CameraSdk.instance.isInitialized)
    }
}
