/*
 * Checks the MTFaceOption that a FaceDetectConfigurator fills, directly and through
 * FaceDetectorComponent. The fields checked are the face count, the option flags, the async flag
 * and the minimal face size. asyncFr is set only while the CameraDetectorState is not active, and
 * each startDetection call rewrites it.
 */
package com.renvozo.library.ai.face

import android.app.Application
import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.face.camera.FaceDetectorComponent
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceDetectConfiguratorTest {
    @Test
    fun theFaceOptionAsksForFiveFacesAndRunsAsyncOnlyWhileTheDetectorIsIdle() {
        val configurator = FaceDetectConfigurator { }
        val component = FaceDetectorComponent()
        val state = CameraDetectorState()
        val option = MTFaceOption()

        // A fresh state allows detection.
        assertTrue(component.canDetect(configurator, state))
        component.startDetection(configurator, option, state)
        assertEquals(5, option.maxFaceNum)
        // The flags are ORed into one Long, so this equality pins the exact set and fails if any
        // flag is added or dropped.
        assertEquals(1L or 16L or 4294967296L, option.option)
        assertTrue(option.asyncFr)
        // Once the state is active, the next startDetection turns asyncFr off in the same option
        // object.
        state.setActive(true)
        component.startDetection(configurator, option, state)
        assertEquals(false, option.asyncFr)
    }

    @Test
    fun smallFacesAreDetectedByDefault() {
        val option = MTFaceOption()
        // configureFaceOption is called directly here, without the component.
        FaceDetectConfigurator { }.configureFaceOption(option, CameraDetectorState())
        // Small faces are on by default, so the smaller minimal face size is used.
        assertEquals(0.073f, option.minimalFace, 0f)
    }
}
