/*
 * Runs a third-party platform login and routes its outcome. requestLogin sends the platform token
 * on a lifecycle-bound Main coroutine; a success goes to handleLoginSuccess, which may open a
 * phone-binding page through startBind instead of letting LoginSuccessHandler finish the login.
 * Failure codes lead to an authorization dialog, error dialogs, a verification web page, a captcha
 * dialog or a toast. Those dialog callbacks call requestLogin again with an updated flag or
 * captcha, so each retry is a fresh request. showLoginToast posts every message to EventBus before
 * it shows a toast.
 */
package com.renvozo.library.account.util.login

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.LoginSceneHelper
import com.renvozo.library.account.activity.login.fragment.AuthorizeDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.HistoryBeanStore
import com.renvozo.library.util.ui.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

object AccountSdkLoginThirdUtil {

    @JvmStatic
    fun showToast(activity: Activity, message: String?) {
        // Public entry to showLoginToast, so callers get both the event post and the toast.
        showLoginToast(activity, message)
    }


    @JvmStatic
    private fun startBind(
        activity: Activity,
        mode: BindUIMode,
        platform: String,
        bean: AccountSdkLoginSuccessBean
    ) {
        val data = AccountSdkBindDataBean()
        data.platform = platform
        data.loginData = bean
        AccountSdkLog.debug("loginData bind: $platform $bean")
        // Passes CANCEL_AND_BIND through unchanged; any other mode is first resolved through
        // AccountFeatureFlags.resolveBindUIMode.
        AccountSdkFacade.startBindPage(
            activity,
            if (mode == BindUIMode.CANCEL_AND_BIND) mode else AccountFeatureFlags.resolveBindUIMode(mode),
            data,
            true
        )
    }

    /**
     * 判断用户是否已绑定手机号
     */
    @JvmStatic
    fun hasPhoneNumber(successBean: AccountSdkLoginSuccessBean?): Boolean {
        // Returns false when the bean or its user is null, so a missing user counts as having no
        // phone.
        var hasPhone = false
        successBean?.apply {
            val user = successBean.user
            if (user != null) {
                hasPhone = user.isHasPhone
            }
        }
        return hasPhone
    }


    /**
     * 展示登录相关的 toast 。
     */
    @JvmStatic
    private fun showLoginToast(activity: Activity, message: String?) {
        // Posts the event even for a null or empty message; only the toast is skipped then. The
        // toast goes through runOnUiThread, so this can be called from any thread.
        EventBus.getDefault().post(
            com.renvozo.library.account.event.AccountSdkLoginMessageEvent(
                message
            )
        )
        if (!TextUtils.isEmpty(message)) {
            @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
            activity.runOnUiThread { ToastUtils.showToast(message) }
        }
    }

    /**
     * 登录成功后回调。
     *
     * @param response 登录成功返回的数据 bean。
     */
    @JvmStatic
    fun handleLoginSuccess(
        activity: FragmentActivity,
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean?,
        sceneType: SceneType?,
        screenName: ScreenName?,
        loginType: String?,
        platform: String,
        response: AccountSdkLoginSuccessBean
    ) {
        val loginUser = response.user
        // The non-null assertions throw if sceneType, screenName or loginType is null, so callers
        // must supply all three.
        AccountAnalytics.reportLoginSuccess(
            sceneType!!,
            screenName!!,
            loginType!!,
            platform,
            response
        )
        // Only logs an empty webview_token with a stack trace; the login carries on.
        if (TextUtils.isEmpty(response.webview_token)) {
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO,
                "loginSuccess",
                " web_view_token is empty $platform " + com.renvozo.library.account.open.AccountLogReport.getStackTraceString(
                    Exception()
                )
            )
        }
        // If isNeed_phone is set and the user has no phone, binding is forced and the login stops
        // here. If isNeed_phone is set and a phone exists, the code falls through to
        // LoginSuccessHandler without checking isBind_phone_suggest, because that test is in the
        // else branch.
        if (response.isNeed_phone) {
            if (loginUser == null || TextUtils.isEmpty(loginUser.phone)) {
                //未绑定手机号，引导用户绑定手机号
                //需要绑定手机号，替换历史账号存储中的设备密码
                if (accountSdkUserHistoryBean != null && !TextUtils.isEmpty(response.device_login_pwd)) {
                    accountSdkUserHistoryBean.devicePassword = response.device_login_pwd
                    HistoryBeanStore.save(accountSdkUserHistoryBean)
                }
                startBind(activity, BindUIMode.CANCEL_AND_BIND, platform, response)
                return
            }
        } else if (response.isBind_phone_suggest) {
            //需要绑定手机号，替换历史账号存储中的设备密码
            if (accountSdkUserHistoryBean != null && !TextUtils.isEmpty(response.device_login_pwd)) {
                accountSdkUserHistoryBean.devicePassword = response.device_login_pwd
                HistoryBeanStore.save(accountSdkUserHistoryBean)
            }
            // Suggested binding uses IGNORE_AND_BIND, which still goes through resolveBindUIMode
            // in startBind; this path also returns before LoginSuccessHandler.
            startBind(activity, BindUIMode.IGNORE_AND_BIND, platform, response)
            return
        }
        // Reached only when no bind page was started.
        LoginSuccessHandler.handleLoginSuccess(
            activity,
            platform,
            response
        )
    }

    /**
     * 三方登陆网络请求
     */
    @JvmStatic
    fun requestLogin(
        activity: FragmentActivity,
        bean: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: String?,
        agreedAuthorization: Boolean
    ) {
        // Runs on the activity's lifecycleScope, so the request is cancelled if the activity is
        // destroyed. The loading indicator appears only for BaseAccountSdkActivity.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (activity is BaseAccountSdkActivity) {
                activity.showLoading()
            }
            val accountSdkScene = LoginSceneHelper.getSceneType(activity)
            val screenName = LoginSceneHelper.getScreenName(activity)
            val application = activity.application
            val model = AccountLoginModel(application)
            val result = model.thirdPartyLogin(
                bean,
                platform,
                captcha,
                agreedAuthorization
            )
            // Assumes that a successful result always carries a response; loginType is fixed to
            // "platform" for these logins.
            if (result.isSuccess()) {
                handleLoginSuccess(
                    activity,
                    null,
                    accountSdkScene,
                    screenName,
                    "platform",
                    platform.value,
                    result.response!!
                )
            } else if (45224 == result.meta.code) {
                // For code 45224 the result is reported here, without the trailing null argument
                // used below. The dialog is then queued instead of going through the shared
                // failure report.
                AccountAnalytics.reportLoginResult(
                    accountSdkScene,
                    screenName,
                    "platform",
                    platform.value,
                    result.meta.code
                )
                // Waits until the activity is resumed before showing the dialog fragment; the
                // hideLoading at the end runs without waiting for it.
                activity.lifecycleScope.launchWhenResumed {
                    val authorizeDialogFragment = AuthorizeDialogFragment(
                        accountSdkScene,
                        screenName,
                        "platform",
                        platform.value,
                        result.response?.user,
                        null
                    ) {
                        // Confirming the dialog repeats the login with the same token and captcha,
                        // but with agreedAuthorization set to true.
                        requestLogin(
                            activity,
                            bean,
                            platform,
                            captcha,
                            true
                        )
                    }
                    val ft = activity.supportFragmentManager
                    authorizeDialogFragment.show(
                        ft,
                        "LoginAuthenticatorDialogFragment"
                    )
                }
            } else {
                if (result.meta.code == 44001) {
                    // For code 44001 the SID error dialog appears only in a
                    // BaseAccountSdkActivity; other activities get no message.
                    if (activity is BaseAccountSdkActivity) {
                        activity.hideLoading()
                        AccountSdkWidgetManager.showSidErrorDialog(
                            activity,
                            result.meta.msg,
                            result.meta.sid
                        )
                    }
                } else if (result.meta.code == 40719) {
                    if (activity is BaseAccountSdkActivity) {
                        activity.hideLoading()
                    }
                    // For code 40719 the dialog is shown for any activity type, with extra data
                    // built from two empty strings.
                    AccountSdkWidgetManager.showExtraErrorDialog(
                        activity,
                        result.meta.msg, AccountSdkLoginUtil.buildExtra("", ""), result.meta.sid
                    )
                } else if (result.meta.code == 26083) {
                    if (activity is BaseAccountSdkActivity) {
                        activity.hideLoading()
                    }
                    showToast(activity, result.meta.msg)
                    // For example, sid "s1" and platform value "p" give "&sid=s1&platform=p",
                    // which is appended to the verification page request.
                    val bizExtra =
                        "&sid=" + result.meta.sid + "&platform=" + platform.value
                    AccountSdkWebViewActivity.startWebPage(
                        activity,
                        AccountSdkFacade.getSessionToken(),
                        "/index.html#/client/dispatch?action=login_protect_verify",
                        bizExtra
                    )
                } else if (result.meta.code == 10114 || result.meta.code == 24001) {
                    if (activity is BaseAccountSdkActivity) {
                        // For codes 10114 and 24001 the captcha dialog appears only in a
                        // BaseAccountSdkActivity. The entered captcha is passed through
                        // signCaptcha, and the login is retried with the same agreedAuthorization.
                        ErrorDialogUtil.showErrorDialog(activity, result.meta.code, result.meta.msg, null,
                            object : ErrorDialogUtil.CaptchaCallback {
                                override fun onCaptchaConfirmed(captcha: String, img: ImageView) {
                                    requestLogin(
                                        activity,
                                        bean,
                                        platform,
                                        AccountSdkLoginUtil.signCaptcha(captcha),
                                        agreedAuthorization
                                    )
                                }
                            })
                    }
                } else {
                    // Any other failure code only shows the server message.
                    showToast(activity, result.meta.msg)
                }
                // Reports every failure except 45224, whatever dialog or page was shown above.
                AccountAnalytics.reportLoginResult(
                    accountSdkScene,
                    screenName,
                    "platform",
                    platform.value,
                    result.meta.code,
                    null
                )
            }
            // Runs after every branch, including after success handling. It repeats the
            // hideLoading calls of the error branches, and each retry's new coroutine shows the
            // indicator again.
            if (activity is BaseAccountSdkActivity) {
                activity.hideLoading()
            }
        }
    }
}
