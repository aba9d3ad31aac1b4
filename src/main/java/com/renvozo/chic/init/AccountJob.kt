package com.renvozo.chic.init

import android.app.Application
import android.graphics.drawable.GradientDrawable
import com.renvozo.chic.R
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.net.ServerEnvironment
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.utils.ApmHelper
import com.renvozo.chic.utils.account.AccountLoginListener
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.account.bean.AccountSdkAgreementBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.open.c_2
import com.renvozo.library.account.open.g
import com.renvozo.library.account.open.n
import com.renvozo.library.account.util.d0
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.b.b_2
import com.renvozo.library.util.c.a
import com.renvozo.webview.core.CommonWebView
import org.json.JSONObject

/**
 * Account setup is split in two. Theme, logging, agreement and login config are set in runInit,
 * and g.w() settings are adjusted in the background job.
 */
internal class AccountJob(application: Application) : BaseInitJob("account", application) {

    override fun runInit(isMainProcess: Boolean, processName: String) {
        initAccountSdk()
    }

    override suspend fun doBGThreadJob(isMainProcess: Boolean, processName: String?) {
        configureAccountSdk()
    }

    private fun initAccountSdk() {
        // This is a filled shape in the main colour. The outline shape below uses the same corner
        // radius with a 0.5 stroke in that colour.
        val loginBackgroundDrawable = GradientDrawable().also {
            it.setColor(b_2.a(R.color.color_main))
            it.cornerRadius = a.c(36f).toFloat()
        }
        val outSideBackgroundDrawable = GradientDrawable().also {
            it.setStroke(a.c(0.5f), b_2.a(R.color.color_main))
            it.cornerRadius = a.c(36f).toFloat()
        }
        val themeBuilder = d0.b_2()
        themeBuilder.k(R.color.hint_color)
        themeBuilder.j(R.color.text_label_color)
        themeBuilder.g(R.color.color_header_background)
        themeBuilder.i(R.color.text_color)
        themeBuilder.h(R.color.adjustParameterBg)

        themeBuilder.l(b_2.c(R.drawable.common_loading_progress_bar))
        themeBuilder.m(R.color.adjustParameterBg)

        themeBuilder.r(R.color.adjust_annotation_text_color)
        themeBuilder.p(R.drawable.livelist_account_sdk_voice_support)
        themeBuilder.o(a.c(4f))
        themeBuilder.q(true)
        themeBuilder.n(true)

        themeBuilder.e(R.color.black)
        themeBuilder.c(R.color.color_main)
        themeBuilder.f(R.color.divider_state_toggle_score)
        themeBuilder.d(loginBackgroundDrawable)
        themeBuilder.b(outSideBackgroundDrawable)
        // themeConfig is built once and used twice: globally through g.t0 and inside loginConfig
        // through x().
        val themeConfig = themeBuilder.a()
        g.t0(themeConfig)

        val appSetting = AppSwitches.instance
        // This one flag drives WebView log writing and both arguments of loginConfigBuilder.y.
        val isDebug = appSetting.isNetEnvironmentFlag
        CommonWebView.setWriteLog(isDebug)
        g.z0(AccountLogReporter())
        g.w0(true)

        Debug.d("AccountJob", "Env = ${ServerEnvironment.INSTANCE.getEnv()}  || 1")
        g.p0(ServerEnvironment.INSTANCE.getEnv())

        g.F0(false)
        g.x0(true)

        var channel = appSetting.channel2
        val agreementBean = AccountSdkAgreementBean(BaseApplication.getApplication(),
            b_2.e(R.string.meipai_user_agreement_url),
            b_2.e(R.string.meipai_privacy_agreement_url))
        agreementBean.setDefaultAgreementColor(b_2.a(2131034323))
        g.A0(AccountLoginListener())
        g.E0(AccountSdkPlatform.GOOGLE, AccountSdkPlatform.EMAIL, AccountSdkPlatform.YY_LIVE, AccountSdkPlatform.HUAWEI)
        // The channel here comes from AppSwitches.channel2, not from AppSettings.channel.
        val loginConfigBuilder = c_2.b_2(channel, DeviceMessage(com.renvozo.library.analytics.g.d()))
        loginConfigBuilder.w(agreementBean, PrivacyAgreementCallback())
        loginConfigBuilder.y(isDebug, isDebug)
        loginConfigBuilder.x(themeConfig)
        loginConfigBuilder.z(true)
        val loginConfig = loginConfigBuilder.v()
        g.q0(appSetting.isGoogleChannel)
        // Every g setter above and the built loginConfig are in place before this call.
        g.U(application, loginConfig)
        AccountLoginUtil.addFinishListener()
    }

    private fun configureAccountSdk() {
        val configs = g.w()
        configs.setTheme("mtxx")
        configs.setUse_sdk_profile(true)
    }

    /**
     * 将账号sdk的日志接入自己的日志则添加该类和对应的初始化操作
     */
    class AccountLogReporter : AccountLogReport() {
        /**
         * Level and tag are dropped; only the json is forwarded, under LOG_TAG. If ApmHelper.get()
         * returns null, the entry is lost.
         */
        override fun report(level: Level, tag: String, json: JSONObject) {
            ApmHelper.get()?.n(LOG_TAG, json, null, null)
        }
    }

    class PrivacyAgreementCallback : n {
        /**
         * The answer comes from the app's own stored agreement state. The other member, a(), does
         * nothing.
         */
        override fun b(): Boolean = PrivacyHelper.getAgreement().first

        override fun a() {
        }
    }
}
