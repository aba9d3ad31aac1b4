/*
 * Drives a screen exposure value through CameraDelegate into the hub's ExposureFilter and checks
 * the renderer value it ends up with. A real hub is built on a Robolectric activity once CameraSdk
 * has the application. The filter is fetched as the hub's ExposureComponent. Attaching it through
 * setExposureController has to come before setExposureValue, since values set while no controller
 * is attached are dropped.
 */
package com.renvozo.library.media.camera.exposure

import android.app.Activity
import android.app.Application
import com.renvozo.library.chic.camera.delegate.CameraDelegate
import com.renvozo.library.media.camera.global.CameraSdk
import com.renvozo.library.media.camera.hub.CameraHubApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExposureFilterTest {

    @Test
    fun theScreenExposureReachesTheHubFilterWithinItsRange() {
        CameraSdk.instance.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val hub = CameraHubApi.Builder(activity, 0).build(null)
        val delegate = CameraDelegate()
        delegate.cameraHub = hub
        val filter = hub.getComponent(ExposureComponent::class.java) as ExposureFilter
        // The nonzero start value makes the reset on attach visible.
        filter.renderer.exposure = 0.3f

        // Attaching the hub's filter resets it; zero skips the exposure pass.
        delegate.setExposureController(filter)
        assertFalse(filter.renderCallback.isExposureEnabled)

        // The screen's -100..100 maps onto the renderer's -1.325..0.85, each side on its own slope.
        delegate.setExposureValue(50f)
        // Positive values scale by 0.85/100, so 50 gives 0.425.
        assertEquals(0.425f, filter.renderer.exposure, 1e-5f)
        assertTrue(filter.renderCallback.isExposureEnabled)
        delegate.setExposureValue(-40f)
        // Negative values scale by 1.325/100, so -40 gives -0.53.
        assertEquals(-0.53f, filter.renderer.exposure, 1e-5f)
        delegate.setExposureValue(250f)
        // Values past either end clamp to that end exactly, hence the zero tolerance here and
        // below.
        assertEquals(0.85f, filter.renderer.exposure, 0f)
        delegate.setExposureValue(-250f)
        assertEquals(-1.325f, filter.renderer.exposure, 0f)

        // Detached, later values are dropped.
        delegate.setExposureController(null)
        delegate.setExposureValue(10f)
        assertEquals(-1.325f, filter.renderer.exposure, 0f)
    }
}
