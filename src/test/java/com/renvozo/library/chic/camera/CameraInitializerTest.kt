package com.renvozo.library.chic.camera

import com.renvozo.core.MteApplication
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.media.camera.detector.core.camera.init.AiEngineInitConfig
import com.renvozo.library.media.camera.global.CameraSdk
import com.renvozo.library.media.camera.setup.CameraSdkInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CameraInitializerTest {
    @Test
    fun initStartsTheCameraSdkOnceWithTheDefaultAiModelConfig() {
        val app = RuntimeEnvironment.getApplication()
        // An earlier test in this sandbox may have started the SDK with its own application.
        CameraInitializer.initialized = false
        CameraInitializer.init(app)

        assertTrue(CameraInitializer.initialized)
        assertTrue(CameraSdk.instance.isInitialized)
        assertEquals(app, MteApplication.getInstance().context)
        val aiConfig = CameraSdkInitializer.getAiEngineConfigs().single() as AiEngineInitConfig
        assertFalse(aiConfig.isEnabled)
        assertEquals("MTAiModel", aiConfig.modelDir)

        CameraSdk.instance.setApplication(null)
        CameraInitializer.init(app)
        assertFalse(CameraSdk.instance.isInitialized)
        // The next test's init starts the SDK again.
        CameraInitializer.initialized = false
    }
}
