package com.renvozo.chic.routingcenter

import android.app.Application
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LotusServicesTest {

    @Test
    fun moduleApiResolvesToItsProxyOnce() {
        val api = LotusServices.getService(ModuleCameraApi::class.java)
        assertTrue(api is CameraApiImpl)
        assertSame(api, ModuleCameraApi::class.java.getService())
        assertNull(api.cpuGpuLevel)
    }

    @Test(expected = IllegalArgumentException::class)
    fun classWithoutModuleKeyIsRefused() {
        LotusServices.getService(Runnable::class.java)
    }
}
