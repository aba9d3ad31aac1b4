/*
 * Checks that the face detector's flags report whether they changed, and that prepare copies them
 * into the per-frame enable option.
 */
package com.renvozo.library.media.camera.detector.face

import android.app.Application
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceDetectorTest {
    @Test
    fun flagChangesReloadAndReachTheFrameOption() {
        val detector = FaceDetector()
        assertTrue(detector.setFlags(17))
        // Setting the value the detector already holds returns false, so a caller can tell that
        // nothing changed.
        assertFalse(detector.setFlags(17))

        val frameOption = MTAiEngineEnableOption()
        // prepare writes the current flags into the option passed in. A fresh option is used after
        // the next change so the later assertion cannot see the earlier value.
        detector.prepare(frameOption, null)
        assertEquals(17L, frameOption.faceOption.option)
        assertEquals(6, frameOption.faceOption.mode)

        assertTrue(detector.setFlags(0))
        val next = MTAiEngineEnableOption()
        detector.prepare(next, null)
        assertEquals(0L, next.faceOption.option)
    }
}
