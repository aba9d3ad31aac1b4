/*
 * Drives an SMS-code login screen that, after the account login succeeds, also requests cloud-disk
 * OAuth with the new access token. requestLoginSms asks the server to send a code. On success it
 * publishes a 60-second countdown through countdownLiveData, and on failure it resets that value
 * to -1. loginWithSms reports the click and runs smsLogin, which branches three ways: success
 * followed by OAuth, an authorization dialog, or failure handling. Captcha and authorization
 * prompts call the same private methods again with a signed captcha or the authorization flag set.
 * cloudDiskModel must be assigned before any login runs.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import android.app.Application
import android.os.CountDownTimer
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.activity.login.fragment.AuthorizeDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.ErrorDialogUtil.CaptchaCallback
import com.renvozo.library.account.util.ErrorDialogUtil.OnKeyboardCallback
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import kotlinx.coroutines.launch

/**
 * sceneType, showToast, isSpecialError, showErrorMessage, handleLoginSuccess and handleLoginFail
 * are not declared here, so they are inherited from BaseLoginRegisterViewModel.
 */
class AccountSdkSmsLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    private val loginModel = AccountLoginModel(application)
    private val commonModel = AccountCommonModel(application)
    /**
     * smsLogin reads this only after a successful account login, so reading it before it is
     * assigned throws an UninitializedPropertyAccessException.
     */
    lateinit var cloudDiskModel: CloudDiskOAuthModel

    /**
     * Holds at most one running timer, because startCountDown cancels the previous one before
     * replacing it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Carries the remaining milliseconds while counting down, and -1 once the countdown has
     * finished or been reset. It has no value until the first send attempt.
     */
    val countdownLiveData = MutableLiveData<Long>()

    /**
     * Publishing -1 marks the code as resendable. This is called after a failed send and when
     * login returns 20162.
     */
    fun resetCountDown() {
        countDownTimer?.cancel()
        countdownLiveData.value = -1L
    }

    /**
     * The first request always uses from = 0, phoneNumUI = true and no captcha.
     */
    fun requestLoginSms(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: OnKeyboardCallback
    ) {

        val phoneDataBean = AccountSdkVerifyPhoneDataBean()
        phoneDataBean.from = 0
        phoneDataBean.phoneNum = phoneNum
        phoneDataBean.phoneCC = areaCode

        requestLoginSmsVerify(activity, true, phoneDataBean, null, onKeyboardCallback)
    }

    fun loginWithSms(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        onKeyboardCallback: OnKeyboardCallback,
        cancelBlock: () -> Unit
    ) {
        // Reports the click before the request starts, so it is counted even when login fails.
        AccountAnalytics.reportClickDetail(sceneType, screenName, "login")
        smsLogin(activity, phoneDataBean, inputCode, null, false, onKeyboardCallback, cancelBlock)
    }

    /**
     * time is in seconds and is converted to milliseconds. For example, 60 gives 60000 ms with a
     * 1000 ms interval, so observers see roughly 60000, 59000 and so on, then -1 from onFinish.
     */
    private fun startCountDown(time: Long) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countdownLiveData.value = millisUntilFinished
            }

            override fun onFinish() {
                countdownLiveData.value = -1L
            }
        }.apply { start() }
    }

    private fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity,
        phoneNumUI: Boolean,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        captchaSigned: String?,
        onKeyboardCallback: OnKeyboardCallback?
    ) {
        // The work runs in viewModelScope, and hideLoading at the end runs after either branch.
        viewModelScope.launch {
            activity.showLoading()
            // phoneNumUI is passed only to the analytics report below and does not change the
            // request.
            val response = loginModel.requestLoginSmsVerify(sceneType, accountSdkVerifyPhoneDataBean, captchaSigned)
            AccountAnalytics.reportServiceEvent(
                response.meta.code,
                0,
                "login",
                phoneNumUI
            )
            if (response.isSuccess) {
                activity.onSmsCodeSent()
                val msg = activity.getString(R.string.account_verification_code_sent)
                showToast(activity, msg)
                startCountDown(60L)
            } else {
                val meta = response.meta
                // Special errors open a dialog. A confirmed captcha is signed and the whole
                // request is issued again, with its own loading cycle. Any other error hides the
                // keyboard and shows the message. In both cases the countdown is reset.
                if (isSpecialError(meta.code, meta.msg)) {
                    ErrorDialogUtil.showErrorDialog(
                        activity,
                        meta.code,
                        meta.msg,
                        onKeyboardCallback,
                        object : CaptchaCallback {
                            override fun onCaptchaConfirmed(captcha: String, button: ImageView) {
                                requestLoginSmsVerify(
                                    activity,
                                    phoneNumUI,
                                    accountSdkVerifyPhoneDataBean,
                                    AccountSdkLoginUtil.signCaptcha(captcha),
                                    onKeyboardCallback
                                )
                            }
                        }
                    )
                } else {
                    onKeyboardCallback?.onKeyboardHide()
                    showErrorMessage(activity, meta)
                }
                resetCountDown()
            }
            activity.hideLoading()
        }
    }

    /**
     * agreedAuthorization is false when called from loginWithSms and true only when retried from
     * the authorize dialog.
     */
    private fun smsLogin(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        captchaSigned: String?,
        agreedAuthorization: Boolean,
        onKeyboardCallback: OnKeyboardCallback?,
        cancelBlock: () -> Unit
    ) {
        viewModelScope.launch {
            activity.showLoading()
            val apiResult =
                loginModel.smsLogin(phoneDataBean, inputCode, captchaSigned, sceneType, agreedAuthorization)

            if (apiResult.isSuccess) {
                // This assumes a successful result always carries a response.
                val loginSuccessBean = apiResult.response!!
                val accessToken = loginSuccessBean.access_token
                // The login is completed locally, and event 18 with CloudDiskEvent(true, activity)
                // is posted, only when OAuth with the fresh access token succeeds.
                val authInfo = cloudDiskModel.requestOAuth(accessToken)
                if (authInfo.isSuccessful()) {
                    handleLoginSuccess(
                        activity,
                        AccountSdkPlatform.SMS.value, "",
                        loginSuccessBean
                    )
                    AccountSdkFacade.getAccountEventBus().postValue(
                        AccountLiveEvent(
                            18,
                            CloudDiskEvent(true, activity)
                        )
                    )
                } else {
                    AccountAnalytics.reportLoginResult(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        null,
                        authInfo.code
                    )
                    // When OAuth fails, the token is checked through commonModel and the OAuth
                    // message is shown, while the login itself is not completed.
                    commonModel.verifyAccessToken(accessToken)
                    showToast(activity, authInfo.msg)
                }
                // The auth result is reported after both OAuth outcomes, with the user id as a
                // string or null.
                AccountAnalytics.reportAuthResult(
                    sceneType,
                    screenName,
                    AccountSdkPlatform.SMS.value,
                    null,
                    authInfo.code,
                    loginSuccessBean.user?.id?.toString()
                )
            } else if (apiResult.meta.code == 45224) {
                // This branch handles code 45224 from the login call.
                AccountAnalytics.reportLoginResult(
                    sceneType,
                    screenName,
                    AccountSdkPlatform.SMS.value,
                    "",
                    apiResult.meta.code
                )
                // The user has to confirm the authorization first; agreeing retries the login with it granted
                activity.lifecycleScope.launchWhenResumed {
                    // Because this runs inside launchWhenResumed, the dialog waits until the
                    // activity is resumed. The user comes from the response if one exists. The
                    // retry keeps the same captcha and sets agreedAuthorization to true, and
                    // cancelBlock is passed for the cancel path.
                    val dialog = AuthorizeDialogFragment(
                        sceneType,
                        screenName,
                        AccountSdkPlatform.SMS.value,
                        "",
                        (apiResult.response as AccountSdkLoginSuccessBean?)?.user,
                        cancelBlock
                    ) { smsLogin(activity, phoneDataBean, inputCode, captchaSigned, true, onKeyboardCallback, cancelBlock) }
                    dialog.show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                AccountAnalytics.reportLoginResult(
                    sceneType,
                    screenName,
                    AccountSdkPlatform.SMS.value,
                    null,
                    apiResult.meta.code
                )
                // A 20162 failure clears the countdown so a new code can be requested at once.
                if (apiResult.meta.code == 20162) {
                    resetCountDown()
                }

                // handleLoginFail returns whether it dealt with the error itself. Its captcha
                // callback runs smsLogin again with a newly signed captcha and the current
                // authorization flag.
                val handleSuccess = handleLoginFail(
                    activity, apiResult.meta, phoneDataBean, false, onKeyboardCallback
                ) { captcha, _ ->
                    smsLogin(activity, phoneDataBean, inputCode, AccountSdkLoginUtil.signCaptcha(captcha), agreedAuthorization, onKeyboardCallback, cancelBlock)
                }

                // If the error was not handled, the server message is shown as a toast.
                if (!handleSuccess) {
                    showToast(activity, apiResult.meta.msg)
                }
            }

            activity.hideLoading()
        }
    }

    /**
     * Analytics calls in this class pair this screen name with sceneType.
     */
    override val screenName: ScreenName
        get() = ScreenName.YunPanSmsLogin

    /**
     * Cancelling the timer stops onTick and onFinish from writing to countdownLiveData after the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onCleared()
    }

}
