/*
 * Checks MteeProcessor, which applies effect materials and parameters to an ArKernel. The first
 * test opens the capsule camera screen, reads the kernel from the view model's hub and checks that
 * the image hub receives the very same hub and loaded-path objects. The second test builds a
 * processor on a fresh kernel. It steps through applying and removing a material, makeup alpha and
 * render mode, then hands a snapshot to a new processor.
 */
package com.renvozo.library.chic.camera.state

import android.app.Application
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.library.ai.ImageHubManager
import com.renvozo.library.media.camera.render.mtee.ArKernel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MteeProcessorTest {
    /**
     * Runs before and after each test, so no opened screen carries over.
     */
    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /**
     * Reads the current makeup alpha through the kernel's edit callback. -1 stays if the callback
     * never runs, which fails the comparison.
     */
    private fun makeupAlpha(kernel: ArKernel): Float {
        var value = -1f
        kernel.editEffectParams { value = it.makeupParams.alpha.currentValue }
        return value
    }

    @Test
    fun theCameraScreenAppliesItsEffectsToTheCameraKernelAndSharesThemWithTheImageHub() {
        val (_, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008")
        val viewModel = fragment!!.getCameraViewModel()!!
        // waitFor below polls slot 1 of this kernel's materials until the beauty material shows
        // up.
        val kernel = viewModel.cameraControlPanel.operator!!.cameraHub!!.getComponent(ArKernel::class.java)

        // Once the preview starts, the capsule camera's beauty material is applied on the render thread.
        assertEquals("effect/capsule/configuration_beauty.plist", CameraTypeScreen.waitFor { kernel.materials[1] })
        // The confirm page's image hub starts from the camera's hub and its effect state.
        assertSame(viewModel.getHub(), ImageHubManager.getInstance().hubConfig)
        // assertSame demands the very same objects, so the image hub sees later changes made
        // through the camera.
        assertSame(viewModel.cameraParams.loadedPlistPaths, ImageHubManager.getInstance().settings!!.textMap)
    }

    @Test
    fun makeupAlphaIsClampedRenderModeMapsToTheKernelAndASnapshotRestoresTheState() {
        val kernel = ArKernel()
        val processor = MteeProcessor()
        processor.setArKernel(kernel)
        // Setting the kernel registers one public param config at index 0.
        assertEquals(mapOf(0 to "ARKernel/ARKernelPublicParamConfiguration.plist"), kernel.loadPublicParamsConfigs())

        var done = 0
        // The completion callback has run exactly once by the time applyMaterial returns.
        assertTrue(processor.applyMaterial(6, "ar/sticker/configuration.plist") { done++ })
        assertEquals(1, done)

        processor.setSpecialMakeupAlpha(40)
        // The input is divided by 100 and capped at 1: 40 gives 0.4 and 150 gives 1.
        assertEquals(0.4f, makeupAlpha(kernel))
        processor.setSpecialMakeupAlpha(150)
        assertEquals(1f, makeupAlpha(kernel))

        processor.setRenderMode(3)
        // Processor render mode 3 corresponds to kernel fxMode 2.
        assertEquals(2, kernel.fxMode)

        // The snapshot is taken before the material in slot 6 is removed.
        val snapshot = processor.createShareData()
        // An empty path takes the material off.
        assertTrue(processor.applyMaterial(6, null))
        assertEquals(null, kernel.materials[6])

        val restored = MteeProcessor()
        restored.restoreShareData(snapshot, false)
        // The new processor gets the loaded paths and face-lift values from the snapshot.
        assertEquals(processor.loadedPlistPaths, restored.loadedPlistPaths)
        assertEquals(1f, restored.faceLiftParams[1197])
    }
}
