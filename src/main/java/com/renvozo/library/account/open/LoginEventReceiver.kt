/*
 * Forwards account events from the default EventBus to a LoginEventCallback as a one-shot
 * subscription. After register, the first login success, login failure or register event delivered
 * on the main thread goes to the callback. The receiver then unregisters itself, tells its
 * FinishListener and drops that listener.
 */
package com.renvozo.library.account.open

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.renvozo.library.account.event.AccountSdkActivityEvent
import com.renvozo.library.account.event.AccountSdkLoginFailEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent

class LoginEventReceiver(private val callback: LoginEventCallback) {

    /**
     * Set by register and cleared after the first handled event, so onFinished fires at most once
     * per registration.
     */
    private var listener: FinishListener? = null

    interface FinishListener {
        fun onFinished(receiver: LoginEventReceiver)
    }

    fun getCallback(): LoginEventCallback {
        return callback
    }

    fun register(finishListener: FinishListener) {
        listener = finishListener
        EventBus.getDefault().register(this)
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginCallback(accountSdkEvent: AccountSdkActivityEvent) {
        callback.onLoginSuccess(accountSdkEvent)
        // Unregistering before onFinished means the listener is handed a receiver that gets no
        // further events.
        unregister()
        listener?.onFinished(this)
        listener = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLoginFailCallback(loginFailEvent: AccountSdkLoginFailEvent) {
        // The failure event's message becomes the Exception message, and the callback gets no
        // other detail.
        callback.onFailure(Exception(loginFailEvent.errorMessage))
        unregister()
        listener?.onFinished(this)
        listener = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRegisterCallback(registerEvent: AccountSdkRegisterEvent) {
        callback.onRegisterSuccess(registerEvent)
        unregister()
        listener?.onFinished(this)
        listener = null
    }
}
