package com.renvozo.library.chic.camera.state

import com.renvozo.library.application.BaseApplication
import com.renvozo.library.media.camera.render.mtee.ArKernel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MteeProcessorTest {
    private fun makeupAlpha(kernel: ArKernel): Float {
        var value = -1f
        kernel.editEffectParams { value = it.makeupParams.alpha.currentValue }
        return value
    }

    @Test
    fun materialsBeautyRenderModeAndSnapshotReachTheKernel() {
        val kernel = ArKernel()
        val processor = MteeProcessor()
        processor.setArKernel(kernel)
        assertEquals(1f, makeupAlpha(kernel))
        assertEquals(mapOf(0 to "ARKernel/ARKernelPublicParamConfiguration.plist"), kernel.loadPublicParamsConfigs())

        var done = 0
        assertTrue(processor.applyMaterial(6, "ar/sticker/configuration.plist") { done++ })
        assertEquals("ar/sticker/configuration.plist", kernel.materials[6])
        assertEquals(1, done)

        processor.setSpecialMakeupAlpha(40)
        assertEquals(0.4f, makeupAlpha(kernel))
        processor.setSpecialMakeupAlpha(150)
        assertEquals(1f, makeupAlpha(kernel))

        processor.setRenderMode(3)
        assertEquals(2, kernel.fxMode)

        val snapshot = processor.createShareData()
        assertTrue(processor.applyMaterial(6, null))
        assertEquals(null, kernel.materials[6])

        val restored = MteeProcessor()
        restored.restoreShareData(snapshot, false)
        assertEquals(processor.loadedPlistPaths, restored.loadedPlistPaths)
        assertEquals(1f, restored.faceLiftParams[1197])
    }
}
