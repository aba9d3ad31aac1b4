/*
 * Checks that AccountEventLiveData delivers only events set while an observer is attached. A value
 * set with no observers is not kept. An attached observer's callback fires for the matching event
 * type. The value replayed when the owner becomes active again is skipped. Removing the last
 * observer clears the held value. Owner is a minimal LifecycleOwner whose registry starts RESUMED,
 * so observe() is active at once and later state changes switch the observer off and on.
 */
package com.renvozo.library.account.open.event

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountEventLiveDataTest {
    private class Owner : LifecycleOwner {
        /**
         * The registry is created already RESUMED; setting currentState later moves the observer
         * between inactive and active.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun observersGetOnlyEventsPostedAfterTheySubscribed() {
        val bus = AccountEventLiveData()
        // Nobody listens yet: the event is counted but not kept for later observers.
        bus.value = AccountLiveEvent(1, AccountSdkRegisterEvent(null, "phone", "{}", "sms"))
        assertNull(bus.value)

        val received = mutableListOf<Any>()
        // Only the register and logout callbacks are overridden; the observer routes each event to
        // the callback for its type.
        val observer = object : AccountEventObserver() {
            override fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {
                received.add(registerEvent)
            }

            override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
                received.add(accountSdkLogoutEvent)
            }
        }
        val owner = Owner()
        bus.observe(owner, observer)
        val logout = AccountSdkLogoutEvent(0, SceneType.FULL_SCREEN, null)
        bus.value = AccountLiveEvent(13, logout)
        // Only the logout appears, so the register event set before subscribing was never
        // delivered.
        assertEquals(listOf<Any>(logout), received)

        // Going inactive and active again replays the held value, which the observer skips.
        owner.registry.currentState = Lifecycle.State.CREATED
        owner.registry.currentState = Lifecycle.State.RESUMED
        assertEquals(1, received.size)

        // Removing the last observer drops the held value.
        bus.removeObserver(observer)
        assertNull(bus.value)
    }
}
