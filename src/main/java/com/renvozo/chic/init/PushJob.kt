package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.push.PushInitializer
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.pushkit.sdk.MeituPush

class PushJob(application: MtApplication) : BaseInitJob("push", application) {

    /**
     * The push application is set in every process. The account listener and PushInitializer.init
     * run only in the main process.
     */
    override fun runInit(isMainProcess: Boolean, processName: String) {
        PushInitializer.setPushApplication()
        if (isMainProcess) {
            val accountSdk = com.renvozo.library.account.open.g.J0()
            accountSdk.i(PushAccountListener())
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
     * Keeps the push uid in step with the account. Login, registration and the h.y event bind the
     * parsed user id, and logout unbinds it.
     */
    class PushAccountListener() : com.renvozo.library.account.open.u.a() {
        override fun g(loginSuccessEvent: com.renvozo.library.account.h.k) {
            MeituPush.bindUid(AccountLoginUtil.parseUserId())
        }

        override fun r(accountSdkLogoutEvent: com.renvozo.library.account.h.l) {
            MeituPush.unbindUid()
        }

        override fun s(registerEvent: com.renvozo.library.account.h.p) {
            MeituPush.bindUid(AccountLoginUtil.parseUserId())
        }

        override fun v(accountSdkEvent: com.renvozo.library.account.h.y) {
            MeituPush.bindUid(AccountLoginUtil.parseUserId())
        }

    }

}
