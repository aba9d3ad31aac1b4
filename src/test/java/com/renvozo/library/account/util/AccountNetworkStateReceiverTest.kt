/*
 * Checks AccountNetworkStateReceiver.register against Robolectric's ConnectivityManager shadow.
 * Without ACCESS_NETWORK_STATE no callback is added. With the permission, repeated calls leave
 * exactly one callback. Losing the active network then rewrites AccountTextUtils.clientNetwork.
 */
package com.renvozo.library.account.util

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountNetworkStateReceiverTest {
    @Test
    fun oneCallbackPerProcessAndANetworkChangeUpdatesTheRequestsNetwork() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Without the permission nothing is registered.
        AccountNetworkStateReceiver.register(app, false)
        assertEquals(0, shadowOf(cm).networkCallbacks.size)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        AccountNetworkStateReceiver.register(app, false)
        // A second call, even with true, adds no second callback; the count stays at 1.
        AccountNetworkStateReceiver.register(app, true)
        assertEquals(1, shadowOf(cm).networkCallbacks.size)

        // The field is cleared first, so the value checked below can only come from the callback.
        AccountTextUtils.clientNetwork = null
        shadowOf(cm).networkCallbacks.single().onLost(cm.activeNetwork!!)
        assertEquals("mobile", AccountTextUtils.clientNetwork)
    }
}
