/*
 * Backs the email sign-up and email sign-in screens. Each public method launches a coroutine in
 * viewModelScope, shows the activity's loading indicator, awaits one call on
 * AccountEmailRegisterModel, then either hands the result to the inherited success handlers or
 * reports the error, and finally hides the indicator. The errorMessage and countdown LiveData hold
 * the state the screen reads: a failed account creation can zero the countdown, while a repeated
 * verification email clears the error and restarts the countdown at 60. Signing in with an address
 * that still needs verification opens a non-cancelable dialog whose confirm button sends the first
 * verification email. When that first send succeeds, AccountSdkVerifyEmailActivity opens with the
 * email, password and register token.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountEmailRegisterModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.webauth.WebAuthHost
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.account.widget.AccountSdkDialogContentGravity
import kotlinx.coroutines.launch

class AccountEmailRegisterViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    /**
     * Latest server message for inline display; it takes the failure's meta.msg and is cleared to
     * an empty string after a successful resend.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Starts at 60, is set back to 60 after each successful resend, and is forced to 0 only when
     * account creation fails with code 21328.
     */
    val countdown: MutableLiveData<Long> = MutableLiveData(60L)

    /**
     * Performs every network request in this class; each result is checked with isSuccess() and
     * then read through response or meta.
     */
    private val registerModel = AccountEmailRegisterModel(application)

    /**
     * 邮箱注册
     * @param activity 页面activity
     * @param registerToken 注册用token
     * @param verifyCode 验证码
     */
    fun createAccount(
        activity: BaseAccountSdkActivity,
        registerToken: String,
        verifyCode: String
    ) {
        // Runs in viewModelScope, so the request is cancelled together with the ViewModel; loading
        // is shown before the call and hidden after either branch.
        viewModelScope.launch {
            activity.showLoading()
            val result = registerModel.createAccount(registerToken, verifyCode)
            if (result.isSuccess()) {
                // A successful result is expected to carry a response, and the !! throws if it
                // does not. The bean is passed on with login type "email" and an empty second
                // argument.
                val loginSuccessBean = result.response!!
                handleLoginSuccess(activity, "email", "", loginSuccessBean)
            } else {
                // 错误码21328时倒计时清零
                if (21328 == result.meta.code) {
                    // Only this code changes countdown here; any other failure leaves its value as
                    // it was.
                    countdown.value = 0L
                }
                // The same meta feeds both the inline message and the shared error display.
                errorMessage.value = result.meta.msg
                showErrorMessage(activity, result.meta)
            }
            activity.hideLoading()
        }
    }

    /**
     * 邮箱登录
     * @param activity 页面activity
     * @param email 邮箱
     * @param password 密码
     * @param googleCaptcha google验证token
     * @param captcha 数英验证ticket
     */
    fun requestAccessToken(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        googleCaptcha: String?,
        captcha: String?
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val result = registerModel.loginByEmail(email, password, googleCaptcha, captcha)
            if (result.isSuccess()) {
                val sdkLoginSuccessBean = result.response!!
                // A successful login can still be incomplete. When the bean says the email needs
                // verification, its register token carries the user into the sign-up email step
                // instead of finishing the login.
                if (sdkLoginSuccessBean.isNeed_verify_email) {
                    // 邮箱未激活，使用注册流程中的发送邮件接口
                    val registerToken = sdkLoginSuccessBean.register_token
                    showRegisterDialog(activity, email, password, registerToken)
                } else {
                    handleLoginSuccess(activity, "email", "", sdkLoginSuccessBean)
                }
            } else {
                // The lambda retries with the captcha ticket handed to it and drops googleCaptcha
                // to null on the retry.
                handleLoginFail(activity, result.meta, email, false, null) { captchaString, _ ->
                    requestAccessToken(activity, email, password, null, captchaString)
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * 弹出发送验证邮件的提示弹窗
     * @param activity 页面activity
     */
    private fun showRegisterDialog(
        activity: BaseAccountSdkActivity, email: String, password: String,
        registerToken: String
    ) {
        // Because the dialog is not cancelable, only its buttons close it, and the cancel and
        // close listeners are empty.
        val builder = AccountDialog.Builder(activity, AccountSdkDialogContentGravity.LEFT)
        builder.setCancelable(false)
        builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
        builder.setContent(activity.getString(R.string.accountsdk_register_email_auto))
            .setSureText(activity.getString(R.string.accountsdk_verify_email_title))
            .setCancelText(activity.getString(R.string.accountsdk_cancel))
            .setShowCancelButton(true)
        builder.setDialogListener(object : AccountDialog.CommonDialogListener {
            override fun onCancelClick() {}
            override fun onSureClick() {
                // firstSend is true and no captcha or keyboard callback is passed, so a successful
                // send opens the verification screen.
                requestEmailVerifyCode(
                    activity, email, password, registerToken,
                    null, true, null
                )
            }

            override fun onCloseClick() {}
        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * 请求邮箱验证码
     * @param activity 页面activity
     * @param email 邮箱
     * @param password 密码
     * @param registerToken 注册用token
     * @param captcha 数英验证ticket
     * @param firstSend 是否是首次发送邮件，若是首次发送邮件，发送成功后调转到AccountSdkVerifyEmailActivity
     * @param onKeyboardCallback 键盘变化的回调
     */
    fun requestEmailVerifyCode(
        activity: BaseAccountSdkActivity,
        email: String,
        password: String,
        registerToken: String,
        captcha: String?,
        firstSend: Boolean,
        onKeyboardCallback: ErrorDialogUtil.OnKeyboardCallback?
    ) {
        viewModelScope.launch {
            activity.showLoading()

            val result = registerModel.requestEmailVerifyCode(email, captcha)
            // The event is reported before the result is checked, so successes and failures are
            // both logged, with isFirst telling first sends apart from resends.
            AccountAnalytics.reportServiceEvent(
                errorCode = result.meta.code,
                index = 2,
                key = "register",
                isFirst = firstSend
            )
            if (result.isSuccess()) {
                // 请求邮箱验证码成功
                if (firstSend) {
                    // 如果是首次请求邮箱验证码，直接跳转至AccountSdkVerifyEmailActivity
                    AccountSdkVerifyEmailActivity.start(activity, email, password, registerToken)
                } else {
                    // 非首次发送邮件，清空错误提示，倒计时重置为60
                    errorMessage.value = ""
                    countdown.value = 60L
                }
            } else {
                // The retry keeps firstSend and the keyboard callback, so a first send that needed
                // a captcha still navigates on success.
                val isHandled = handleLoginFail(activity, result.meta, email, false, onKeyboardCallback) { captchaString, _ ->
                    requestEmailVerifyCode(
                        activity, email, password, registerToken,
                        captchaString, firstSend, onKeyboardCallback
                    )
                }
                // Only failures that handleLoginFail did not take over are written to
                // errorMessage, so a handled failure leaves the old text in place.
                if (!isHandled) {
                    errorMessage.value = result.meta.msg
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * 检测密码是否安全接口
     * @param activity 页面activity
     * @param password 密码
     */
    fun requestIsPasswordStrong(activity: BaseAccountSdkActivity, password: String) {
        viewModelScope.launch {
            activity.showLoading()

            val result = registerModel.isPasswordStrong(password)
            // Only a password the server accepts moves on to opening the reCAPTCHA web page under
            // WebAuthHost's host for a result; otherwise the error is shown and no page opens.
            if (result.isSuccess()) {
                AccountSdkWebViewActivity.startForResult(
                    activity,
                    WebAuthHost.getHost() + "/#!/web/google/recaptcha",
                    null,
                    1000
                )
            } else {
                showErrorMessage(activity, result.meta)
            }

            activity.hideLoading()
        }
    }

    override val screenName: ScreenName
        get() = ScreenName.EMAIL_REGISTER

    override fun onThirdPartyLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Labels whether the returned account has a phone number; the label enters valueMap only
        // when platform is non-empty.
        val haveOrNoPhone = if (AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)) "HasPhone" else "NoPhone"
        val valueMap: MutableMap<String, String> = HashMap()
        if (platform.isNotEmpty()) {
            valueMap["value"] = haveOrNoPhone
        }
        // Third-party platforms send a parameterised event whose label depends on
        // isRegister_process. Other platforms send a plain event chosen by the same flag and do
        // not use valueMap.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            valueMap["platform"] = platform
            val registerType2Name = if (loginSuccessBean.isRegister_process) {
                "C2A3L1"
            } else {
                "C2A3L2"
            }
            AccountApi2.trackEventWithParams(activity, sceneType, "2", "3", registerType2Name, valueMap)
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountApi2.trackEvent(activity, sceneType, "8", "3", "C8A3L1")
            } else {
                AccountApi2.trackEvent(activity, sceneType, "9", "3", "C9A3L1")
            }
        }
    }
}
