/*
 * Runs email-and-password login for an account screen on the view model's coroutine scope, with
 * the activity's loading indicator shown around each request. A successful result goes to
 * handleLoginSuccess. Code 45224 reports the result and shows an authorization dialog, and
 * confirming it re-runs emailLogin with agreement set to true. Any other failure reports the code
 * and passes the meta to showLoginError, whose callback retries with a signed captcha. Third-party
 * login success is turned into tracking events chosen by platform type, registration and whether a
 * phone number is bound.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.AuthorizeDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * @description　用于邮箱登录/注册 ViewModel
 */
class AccountEmailLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Performs the actual request, built from the application context rather than the activity
     * passed to each call.
     */
    private val loginModel = AccountLoginModel(application)

    fun emailLogin(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        captchaSigned: String?,
        agreedAuthorization: Boolean
    ) {
        // Each call, including every retry from the dialog or captcha callback, launches its own
        // coroutine with its own show/hide loading cycle.
        viewModelScope.launch {
            activity.showLoading()
            val result = loginModel.emailLogin(email, password, captchaSigned, agreedAuthorization)
            val platformStr = AccountSdkPlatform.EMAIL.value
            if (result.isSuccess) {
                // The non-null assertion relies on a successful result carrying a response body.
                handleLoginSuccess(activity, platformStr, platformStr, result.response!!)
            } else if (45224 == result.meta.code) {
                //展示授权协议
                AccountAnalytics.reportLoginResult(
                    sceneType, screenName, platformStr, platformStr, result.meta.code
                )
                // launchWhenResumed holds the dialog until the activity is resumed, since
                // committing a fragment on a stopped activity can fail with state loss.
                activity.lifecycleScope.launchWhenResumed {
                    AuthorizeDialogFragment(
                        sceneType, screenName, platformStr, platformStr, result.response?.user, null
                    ) {
                        // Confirming retries with the same email, password and captcha, but with
                        // agreedAuthorization forced to true.
                        emailLogin(activity, email, password, captchaSigned, true)
                    }.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                AccountAnalytics.reportLoginResult(
                    sceneType, screenName, platformStr, platformStr, result.meta.code
                )
                // The callback's captcha is signed before retrying, while agreedAuthorization
                // keeps the value of the failed attempt.
                showLoginError(activity, result.meta, email, null) { captcha, _ ->
                    emailLogin(
                        activity,
                        email,
                        password,
                        AccountSdkLoginUtil.signCaptcha(captcha),
                        agreedAuthorization
                    )
                }
            }
            // Reached after every branch, even when the dialog or error prompt is still pending.
            activity.hideLoading()
        }
    }

    override val screenName: ScreenName
        get() = ScreenName.EMAIL

    override fun onThirdPartyLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean,
    ) {
        //是否绑定手机号
        val hasPhone = if (AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val objHashMap = HashMap<String, String>()
        if (platform.isNotEmpty()) {
            // For example, a third-party login without a bound phone sends value=NoPhone and
            // platform set to that platform.
            objHashMap["value"] = hasPhone
        }
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            objHashMap["platform"] = platform
            val isRegisterProcess = loginSuccessBean.isRegister_process
            // Registration picks label C2A3L1, and a plain login picks C2A3L2, both under category
            // 2, action 3.
            AccountApi2.trackEventWithParams(
                activity,
                sceneType,
                "2",
                "3",
                if (isRegisterProcess) "C2A3L1" else "C2A3L2",
                objHashMap,
            )
        } else {
            // Other platforms send fixed events without the map: category 8 for registration,
            // category 9 for login.
            if (loginSuccessBean.isRegister_process) {//注册
                AccountApi2.trackEvent(activity, sceneType, "8", "3", "C8A3L1")
            } else {
                AccountApi2.trackEvent(activity, sceneType, "9", "3", "C9A3L1")
            }
        }
    }
}
