package com.renvozo.chic

import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.model.SubscribeCache
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric runs this before every test (META-INF/services). Each test's clock starts at the same
 * time, but the app's time stamps outlive a test in the shared sandbox: the click throttle's (a later
 * test's click would be dropped) and the member query's debounce after a purchase (a later query waits).
 */
class ClockStampReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        stamp(BaseActivity::class.java, "lastThrottleTime", 0L)
        stamp(SubscribeCache::class.java, "debounceUntil", -1L)
    }

    private fun stamp(owner: Class<*>, name: String, value: Long) =
        owner.getDeclaredField(name).apply { isAccessible = true }.setLong(null, value)
}
