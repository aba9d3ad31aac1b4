/*
 * Checks that LotusServices maps a module API interface to its implementation, and that it hands
 * back one shared instance. The same instance comes from the getService extension on the class. A
 * class with no module key is refused with IllegalArgumentException.
 */
package com.renvozo.chic.routingcenter

import android.app.Application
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
        val api = LotusServices.getService(ModulePosterApi::class.java)
        assertTrue(api is PosterApiImpl)
        // assertSame requires the very same object, not just an equal one.
        assertSame(api, ModulePosterApi::class.java.getService())
    }

    @Test(expected = IllegalArgumentException::class)
    fun classWithoutModuleKeyIsRefused() {
        // Runnable has no module key, so the lookup throws; the expected attribute on the test
        // annotation is what makes this pass.
        LotusServices.getService(Runnable::class.java)
    }
}
