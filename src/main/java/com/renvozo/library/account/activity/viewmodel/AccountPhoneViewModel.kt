/*
 * Runs phone-and-password login and reports analytics for third-party logins. login starts a
 * coroutine that shows loading, calls the login model and hands a successful result to the
 * inherited success handling. On failure it branches on the server code: code 45224 opens an
 * authorization dialog whose confirm runs login again with agreement set to true, and any other
 * code shows an error whose captcha entry runs login again with a signed captcha. Each retry is a
 * new coroutine that shows loading again.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.widget.ImageView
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
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import kotlinx.coroutines.launch

/**
 * 账号密码登录页面ViewModel
 */
class AccountPhoneViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * One model per ViewModel, shared by the first login attempt and every retry.
     */
    private val loginModel = AccountLoginModel(application)

    /**
     * This value is passed to the analytics reports and to the authorization dialog.
     */
    override val screenName: ScreenName
        get() = ScreenName.PASSWORD

    override fun onThirdPartyLoginSuccess(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val hasPhone = AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)
        val result = if (hasPhone) "HasPhone" else "NoPhone"
        val map: MutableMap<String, String> = HashMap()
        // The "value" key is set only for a non-empty platform, so an empty platform leaves the
        // map empty.
        if (platform.isNotEmpty()) {
            map["value"] = result
        }
        // Third-party platforms add the platform to the map and choose the event code by
        // isRegister_process; any other platform sends a fixed full-screen event without the map.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            val isFirst = loginSuccessBean.isRegister_process
            AccountApi2.trackEventWithParams(activity, sceneType, "2", "3", if (isFirst) "C2A3L1" else "C2A3L2", map)
        } else {
            AccountApi2.trackEvent(activity, SceneType.FULL_SCREEN, "3", "3", "C3A3L1")
        }
    }

    /**
     * 帐号密码登录
     */
    fun login(baseAccountSdkActivity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, password: String, captchaSigned: String?, agreedAuthorization: Boolean) {
        // The coroutine is tied to the ViewModel, so an attempt still running is cancelled when
        // the ViewModel is cleared.
        viewModelScope.launch {
            baseAccountSdkActivity.showLoading()
            val accountSdkLoginSuccessBeanAccountSdkApiResult = loginModel.phoneLogin(areaCode, phoneNum, password, captchaSigned, agreedAuthorization)
            if (accountSdkLoginSuccessBeanAccountSdkApiResult.isSuccess) {
                val loginMethod = AccountSdkPlatform.PHONE_PASSWORD.value
                // A successful result is assumed to carry a response; the !! throws if it is null.
                handleLoginSuccess(baseAccountSdkActivity, loginMethod, "", accountSdkLoginSuccessBeanAccountSdkApiResult.response!!)
            } else {
              // Code 45224 is reported with an empty string where other failures pass null, and it
              // goes to the authorization dialog instead of the error flow.
              if (45224 == accountSdkLoginSuccessBeanAccountSdkApiResult.meta.code) {
                    AccountAnalytics.reportLoginResult(sceneType, screenName, AccountSdkPlatform.PHONE_PASSWORD.value, "", accountSdkLoginSuccessBeanAccountSdkApiResult.meta.code)
                    // launchWhenResumed holds off showing the dialog until the activity is
                    // resumed, so the fragment is not shown while the activity is stopped.
                    baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                        val authorizeDialogFragment = AuthorizeDialogFragment(sceneType, screenName, AccountSdkPlatform.PHONE_PASSWORD.value, "",
                                accountSdkLoginSuccessBeanAccountSdkApiResult.response?.user, null) {
                            // The retry keeps the same captchaSigned value but forces
                            // agreedAuthorization to true.
                            login(
                                    baseAccountSdkActivity,
                                    areaCode,
                                    phoneNum,
                                    password,
                                    captchaSigned,
                                    true
                            )
                        }
                        authorizeDialogFragment.show(baseAccountSdkActivity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AccountAnalytics.reportLoginResult(sceneType, screenName, AccountSdkPlatform.PHONE_PASSWORD.value, null, accountSdkLoginSuccessBeanAccountSdkApiResult.meta.code)
                    // Entering a captcha signs it and runs login again with the caller's
                    // agreedAuthorization unchanged.
                    showLoginError(baseAccountSdkActivity, accountSdkLoginSuccessBeanAccountSdkApiResult.meta, null, null) { captcha: String, _: ImageView ->
                        login(baseAccountSdkActivity, areaCode, phoneNum, password, AccountSdkLoginUtil.signCaptcha(captcha), agreedAuthorization)
                    }
                }
            }
            // This line runs after every branch, so loading is hidden before the user answers the
            // dialog or the captcha prompt.
            baseAccountSdkActivity.hideLoading()
        }
    }

}
