/*
 * Ties push to the account: runInit sets the push application in every process and, in the main
 * process, registers a PushAccountListener on the account event bus. runSuspend runs
 * PushInitializer.init only in the main process.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.push.PushInitializer
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.pushkit.sdk.MeituPush

class PushJob(application: MtApplication) : BaseInitJob("push", application) {

    override fun runInit(isMainProcess: Boolean, processName: String) {
        PushInitializer.setPushApplication()
        if (isMainProcess) {
            val accountSdk: androidx.lifecycle.LiveData<AccountLiveEvent> = AccountSdkFacade.getAccountEventBus()
            // observeForever has no lifecycle owner, so the listener stays registered for the life
            // of the process. LiveData requires this call on the main thread, and each further
            // runInit call in the main process adds another listener.
            accountSdk.observeForever(PushAccountListener())
        }
    }

    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
        if (isMainProcess) {
            initPush()
        }

    }

    private fun initPush() {
        PushInitializer.init(application)
    }


    /**
     * Keeps the push uid in step with the account. Login, registration and account switch bind the
     * parsed user id, and logout unbinds it.
     */
    class PushAccountListener() : AccountEventObserver() {
        override fun onLoginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            // The user id is read from AccountLoginUtil when the event arrives, not from the event
            // object.
            MeituPush.bindUid(AccountLoginUtil.parseUserId())
        }

        override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
            MeituPush.unbindUid()
        }

        override fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {
            MeituPush.bindUid(AccountLoginUtil.parseUserId())
        }

        override fun onSwitchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
            MeituPush.bindUid(AccountLoginUtil.parseUserId())
        }

    }

}
