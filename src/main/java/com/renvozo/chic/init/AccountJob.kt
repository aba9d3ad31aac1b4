/*
 * Configures the account SDK at startup. runInit builds one theme config and two rounded button
 * drawables, then sets logging, request mode, agreement links, login handler, supported platforms
 * and a login config, and calls AccountSdkFacade.init only once all of these are in place.
 * doBGThreadJob then adjusts the client configs the facade hands back. The nested
 * AccountLogReporter forwards SDK log JSON to ApmHelper, and PrivacyAgreementCallback answers the
 * SDK's consent check from PrivacyHelper.
 */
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
import com.renvozo.library.account.open.AccountPrivacyCallback
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.ArEffectBase
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.util.AccountThemeConfig
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.webview.core.CommonWebView
import org.json.JSONObject

/**
 * Account setup is split in two. Theme, logging, agreement and login config are set in runInit,
 * and the client configs are adjusted in the background job.
 */
internal class AccountJob(application: Application) : BaseInitJob("account", application) {

    override fun runInit(isMainProcess: Boolean, processName: String) {
        initAccountSdk()
    }

    override suspend fun doBGThreadJob(isMainProcess: Boolean, processName: String?) {
        configureAccountSdk()
    }

    /**
     * Order matters here: every AccountSdkFacade setter and the login builder are filled in first,
     * init comes near the end, and the finish listener is added last.
     */
    private fun initAccountSdk() {
        // Solid fill in the main color with 36dp corners, used as the primary button background.
        val loginBackgroundDrawable = GradientDrawable().also {
            it.setColor(ResourceUtils.getColor(R.color.color_main))
            it.cornerRadius = DimenUtils.dpToPx(36f).toFloat()
        }
        // Outline variant: no fill, a 0.5dp stroke in the same main color and the same 36dp
        // corners, so both button styles match in shape.
        val outSideBackgroundDrawable = GradientDrawable().also {
            it.setStroke(DimenUtils.dpToPx(0.5f), ResourceUtils.getColor(R.color.color_main))
            it.cornerRadius = DimenUtils.dpToPx(36f).toFloat()
        }
        val themeBuilder = AccountThemeConfig.Builder()
        themeBuilder.setHintTextColor(R.color.hint_color)
        themeBuilder.setLabelTextColor(R.color.text_label_color)
        themeBuilder.setTitleBarColor(R.color.color_header_background)
        themeBuilder.setContentTextColor(R.color.text_color)
        themeBuilder.setInputBackgroundColor(R.color.adjustParameterBg)

        themeBuilder.setLoadingDrawable(ResourceUtils.getDrawable(R.drawable.common_loading_progress_bar))
        themeBuilder.setLoadingBackgroundColor(R.color.adjustParameterBg)

        themeBuilder.setLinkColor(R.color.adjust_annotation_text_color)
        themeBuilder.setVoiceCodeIcon(R.drawable.livelist_account_sdk_voice_support)
        themeBuilder.setInputCornerRadius(DimenUtils.dpToPx(4f))
        themeBuilder.setShowVoiceCode(true)
        themeBuilder.setShowPasswordToggle(true)

        themeBuilder.setButtonTextColor(R.color.black)
        themeBuilder.setColorRes(R.color.color_main)
        themeBuilder.setDividerColor(R.color.divider_state_toggle_score)
        themeBuilder.setButtonBackground(loginBackgroundDrawable)
        themeBuilder.setOutlineButtonBackground(outSideBackgroundDrawable)
        // themeConfig is built once and used twice: globally through setAccountConfig and inside loginConfig
        // through setThemeConfig().
        val themeConfig = themeBuilder.build()
        AccountSdkFacade.setAccountConfig(themeConfig)

        // appSetting is only another name for the AppSwitches object; channel and isGoogleChannel
        // below are read from it as well.
        val appSetting = AppSwitches
        // This one flag drives WebView log writing and both arguments of loginConfigBuilder.setDebug.
        val isDebug = appSetting.isNetEnvironmentFlag()
        CommonWebView.setWriteLog(isDebug)
        AccountSdkFacade.setLogReport(AccountLogReporter())
        AccountSdkFacade.setAutoRefreshEnabled(true)
        // The app's account ids, as the feedback page's client_id and the web view's app id give them.
        AccountSdkFacade.setAppCredentials("YOUR_APP_ID", "YOUR_CLIENT_ID")

        // The same ServerEnvironment value is logged and then passed as the SDK's request mode, so
        // the log shows which environment init used.
        Debug.d("AccountJob", "Env = ${ServerEnvironment.INSTANCE.getEnv()}  || 1")
        AccountSdkFacade.setRequestMode(ServerEnvironment.INSTANCE.getEnv())

        AccountSdkFacade.setWebAuthEnabled(false)
        AccountSdkFacade.setActivityCancelEnabled(true)

        var channel = appSetting.channel
        // Agreement links come from string resources, user agreement first and privacy agreement
        // second; the bean is attached together with PrivacyAgreementCallback on the login
        // builder.
        val agreementBean = AccountSdkAgreementBean(BaseApplication.getApplication(),
            ResourceUtils.getString(R.string.meipai_user_agreement_url),
            ResourceUtils.getString(R.string.meipai_privacy_agreement_url))
        agreementBean.setDefaultAgreementColor(ResourceUtils.getColor(R.color.account_agreement_default))
        AccountSdkFacade.setLoginHandler(AccountLoginListener())
        AccountSdkFacade.setSupportedPlatforms(AccountSdkPlatform.GOOGLE, AccountSdkPlatform.EMAIL, AccountSdkPlatform.YY_LIVE, AccountSdkPlatform.HUAWEI)
        // The channel here comes from AppSwitches.channel, not from AppSettings.channel.
        val loginConfigBuilder = ArEffectBase(channel, DeviceMessage(com.renvozo.library.analytics.g.d()))
        loginConfigBuilder.setAgreement(agreementBean, PrivacyAgreementCallback())
        loginConfigBuilder.setDebug(isDebug, isDebug)
        loginConfigBuilder.setThemeConfig(themeConfig)
        loginConfigBuilder.setSsoEnabled(true)
        // No build step happens here: loginConfig is the ArEffectBase instance itself, handed to
        // init with every setting applied above.
        val loginConfig = loginConfigBuilder
        // Turned on only when AppSwitches reports a Google channel build, off otherwise.
        AccountSdkFacade.setFpnEnabled(appSetting.isGoogleChannel)
        // Every facade setter above and the built loginConfig are in place before this call.
        AccountSdkFacade.init(application, loginConfig)
        // Added after init, so the SDK is already set up when the listener is registered.
        AccountLoginUtil.addFinishListener()
    }

    /**
     * Called from doBGThreadJob rather than runInit; it changes the client config object that
     * AccountSdkFacade returns, setting the theme name and turning use_sdk_profile on.
     */
    private fun configureAccountSdk() {
        val configs = AccountSdkFacade.getClientConfigs()
        configs.setTheme("mtxx")
        configs.setUse_sdk_profile(true)
    }

    /**
     * 将账号sdk的日志接入自己的日志则添加该类和对应的初始化操作
     */
    class AccountLogReporter : AccountLogReport() {
        /**
         * Level and tag are dropped; only the JSON payload is forwarded under LOG_TAG, and nothing
         * is sent when ApmHelper.get() returns null.
         */
        override fun report(level: Level, tag: String, json: JSONObject) {
            ApmHelper.get()?.n(LOG_TAG, json, null, null)
        }
    }

    class PrivacyAgreementCallback : AccountPrivacyCallback {
        /**
         * The answer comes from the app's own stored agreement state. The other member, onPrivacyAgreed(),
         * does nothing.
         */
        override fun isPrivacyAgreed(): Boolean = PrivacyHelper.getAgreement().first

        override fun onPrivacyAgreed() {
        }
    }
}
