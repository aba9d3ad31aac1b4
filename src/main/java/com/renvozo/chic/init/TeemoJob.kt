/*
 * Builds and starts the analytics SDK according to the privacy agreement, then records in a
 * process-wide flag that this was done. initTeemo chooses its builder calls from
 * PrivacyHelper.getAgreement().first, ends with builder.l(), sets teemoInitialized and then
 * applies the mainland consent controls through applyPrivacyControls. The companion functions read
 * PrivacyHelper and PrivacyInfoHelper again on each call, so they reflect the consent state at
 * that moment.
 */
package com.renvozo.chic.init

import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.privacy.PrivacyInfoHelper
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.util.Debug.Debug

class TeemoJob(application: MtApplication) : BaseInitJob("teemo", application), com.renvozo.library.analytics.f,
    com.renvozo.library.analytics.c {


    override fun runInit(isMainProcess: Boolean, processName: String) {
        initTeemo(isMainProcess)
    }

    override fun isLazy(): Boolean {
        return true
    }

    override fun f(value: String?) {
    }

    /**
     * This is the only one of the three callbacks that does anything: it logs the value when the
     * net-environment flag is on.
     */
    override fun d(value: String?, uid: Int) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.s("TeemJob", "init gid first  $value")
        }
    }

    override fun c(value: String?) {
    }

    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
    }

    private fun initTeemo(isMainProcess: Boolean) {
        val builder = com.renvozo.library.analytics.g.s(application)
        val agree = PrivacyHelper.getAgreement()
        // With agreement, c() and three a(...) calls are made; without it, only b() is called. The
        // shared calls below follow in both cases, so C_MAC_ADDR reaches a on either path.
        if (agree.first) {
            builder.c()
            builder.a(PrivacyControl.C_APP_LIST)
            builder.a(PrivacyControl.C_IMSI)
            builder.a(PrivacyControl.C_MAC_ADDR)
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.i("TeemJob", "init: 用户已经同意了隐私协议")
            }
        } else {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.i("TeemJob", "init:隐私弹窗前夕 禁止收集一切隐私相关的数据")
            }
            builder.b()
        }
        builder.e(true)
        builder.h(com.renvozo.library.analytics.base.i.c.c)
        builder.i { logOaid(it) }
        builder.k(this)
        builder.f(this)
        builder.d(1)
        builder.j(true)
        builder.a(PrivacyControl.C_MAC_ADDR)
        builder.g(com.renvozo.library.analytics.base.i.c.b)
        builder.l()

        // The flag must be set before applyPrivacyControls, because that function returns at once
        // while the flag is false.
        teemoInitialized = true
        applyPrivacyControls()
        // Channel and user id are passed on only in the main process, and the user id is sent as
        // its string form.
        if (isMainProcess) {
            com.renvozo.library.analytics.g.o(AppSwitches.channel)
            com.renvozo.library.analytics.g.r(AccountLoginUtil.parseUserId().toString())
        }
    }

    companion object {
        /**
         * Kept in the companion, so it is shared by all TeemoJob instances and is never reset once
         * set.
         */
        private var teemoInitialized: Boolean = false

        /**
         * Reports whether initTeemo has reached its end; it does not read the privacy agreement
         * itself.
         */
        fun isAgreed(): Boolean {
            return teemoInitialized
        }

        private fun logOaid(info: com.renvozo.library.analytics.base.c.g) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s(
                    "TeemJob",
                    ">>>onMdidChanged =" + info.oaid + " teemo oaid=" + com.renvozo.library.analytics.g.h()
                )
            }
        }

        /**
         * Unlike applyPrivacyControls, this does not check isAgreed. It reads the agreement twice,
         * once for n(true) and once for the log, and always ends with C_MAC_ADDR set to false.
         */
        fun updatePermissions() {
            com.renvozo.library.analytics.g.p(PrivacyControl.C_GID, true)
            if (PrivacyHelper.getAgreement().first) {
                com.renvozo.library.analytics.g.n(true)
            }
            com.renvozo.library.analytics.g.l()
            com.renvozo.library.analytics.g.p(PrivacyControl.C_MAC_ADDR, false)
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.i(
                    "TeemJob",
                    "onUpdatePermission: 用户协议权限 刷新，是否同意=" + PrivacyHelper.getAgreement().first
                )
            }
        }

        /**
         * 初始化完成后，根据隐私授权设置 IMEI/ICCID 采集与网络开关
         */
        fun applyPrivacyControls() {
            if (!isAgreed()) return
            // One consent value drives all three settings. True sets C_IMEI and C_ICCID to true
            // and calls w(NETWORK); false sets both to false and calls u(NETWORK). C_MAC_ADDR is
            // set to false last on both paths.
            var isAllow: Boolean = PrivacyInfoHelper.isMainlandConsentGiven()
            //是否允许上报隐私信息
            com.renvozo.library.analytics.g.p(
                PrivacyControl.C_IMEI, isAllow
            )
            com.renvozo.library.analytics.g.p(
                PrivacyControl.C_ICCID, isAllow
            )
            if (isAllow) {
                com.renvozo.library.analytics.g.w(Switcher.NETWORK)
            } else {
                com.renvozo.library.analytics.g.u(Switcher.NETWORK)
            }
            com.renvozo.library.analytics.g.p(PrivacyControl.C_MAC_ADDR, false)

        }
    }

}
