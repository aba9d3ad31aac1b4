/*
 * Drives phone login by SMS code: it asks AccountLoginModel to send an SMS or voice code, submits
 * the code the user typed, and reports each step to AccountAnalytics and AccountApi2.
 * requestSmsCode builds a phone bean and sends the first code from the phone page, which then
 * opens the verify page. From there, onVerifyPageShown resends the SMS, onVerifyPageHidden asks
 * for a voice code and submitPhoneCode logs in. A failed send goes to a captcha dialog, whose
 * callback resends with a signed captcha, or to a captcha widget, or to an error message. Each
 * request runs in viewModelScope between activity.showLoading and hideLoading, and uses sceneType,
 * verifyPhoneData, messageData and the countdown held by BasePhoneVerifyViewModel.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.AuthorizeDialogFragment
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.AbsLoginPhoneBinding
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountSdkWidgetManager
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.ErrorDialogUtil.OnKeyboardCallback
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch

/**
 * 短信登录
 */
class AccountSdkSmsLoginViewModel(application: Application) : BasePhoneVerifyViewModel(application) {

    /**
     * Does every network call for this screen; it is built from the Application, so it does not
     * hold an activity.
     */
    private val loginModel = AccountLoginModel(application)

    /**
     * phoneNumUI is true for the first send from the phone page and false for a resend from the
     * verify page. captchaSigned is null at first and is set only when LoginCaptchaCallback
     * retries.
     */
    private fun requestLoginSmsVerify(activity: BaseAccountSdkActivity, phoneNumUI: Boolean, bean: AccountSdkVerifyPhoneDataBean, captchaSigned: String?, onKeyboardCallback: OnKeyboardCallback?) {
        viewModelScope.launch {
            activity.showLoading()

            val result = loginModel.requestLoginSmsVerify(sceneType, bean, captchaSigned)
            // 上报短信发送接口
            AccountAnalytics.reportServiceEvent(result.meta.code, 0, "login", phoneNumUI)

            if (result.isSuccess) {
                activity.onSmsCodeSent()
                // In the AD_HALF_SCREEN scene no toast is shown.
                if (sceneType != SceneType.AD_HALF_SCREEN) {
                    showToast(activity, activity.getString(R.string.account_verification_code_sent))
                }
                // The first send moves to the verify page. A resend stays on the page and only
                // restarts the countdown with 60.
                if (phoneNumUI) {
                    showVerifyCodePage(bean)
                } else {
                    startCountDown(60L)
                }
                // Clears any error text left from an earlier failed attempt.
                messageData.value = ""
            } else {
                val errorMeta = result.meta
                // A failure takes one of three paths. A special error opens a dialog whose captcha
                // callback resends the same bean. Code 40719 with a non-empty message opens the
                // captcha widget, keyed by phone key and sid. Any other code hides the keyboard
                // and shows the message.
                if (isSpecialError(errorMeta.code, errorMeta.msg)) {
                    ErrorDialogUtil.showErrorDialog(activity, errorMeta.code, errorMeta.msg, onKeyboardCallback,
                            LoginCaptchaCallback(activity, phoneNumUI, bean, onKeyboardCallback))
                } else if (errorMeta.code == 40719 && !errorMeta.msg.isNullOrEmpty()) {
                    val phoneKey = AccountSdkLoginUtil.buildPhoneKey(bean.phoneCC, bean.phoneNum)
                    // The activity must implement AccountSdkWidgetManager.OnWidgetActions, or this
                    // cast throws.
                    AccountSdkWidgetManager.showCaptchaWidget(activity as AccountSdkWidgetManager.OnWidgetActions, errorMeta.msg, phoneKey, errorMeta.sid)
                } else {
                    //此方法为短信发送接口，进入的是此入口即不显示输验证码对话框
                    onKeyboardCallback?.onKeyboardHide()

                    // Example: a resend (phoneNumUI false) outside the ad scene puts the text in
                    // messageData, shown inline. A first send, or any send in AD_HALF_SCREEN, goes
                    // through showErrorMessage.
                    if (!phoneNumUI && sceneType != SceneType.AD_HALF_SCREEN) {
                        messageData.value = errorMeta.msg
                    } else {
                        showErrorMessage(activity, errorMeta)
                    }
                }
                // Runs on every failure path, captcha paths included, so the countdown stops
                // whenever a send fails.
                cancelCountDown()
            }
            activity.hideLoading()
        }
    }

    /**
     * Sends the code by voice. It always reports phoneNumUI as false and has no keyboard callback.
     * Unlike the SMS path, a failure here leaves the countdown running.
     */
    private fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, captchaSigned: String?) {
        viewModelScope.launch {
            activity.showLoading()

            val result = loginModel.requestVoiceVerifyCode(sceneType, bean, captchaSigned)
            // 上报短信发送接口
            AccountAnalytics.reportServiceEvent(result.meta.code, 0, "login", false)

            if (result.isSuccess) {
                activity.onSmsCodeSent()
                startCountDown(60L)
                messageData.value = ""
            } else {
                val errorMeta = result.meta
                if (isSpecialError(errorMeta.code, errorMeta.msg)) {
                    // The keyboard callback is null. VoiceCaptchaCallback retries the voice
                    // request, not the SMS one.
                    ErrorDialogUtil.showErrorDialog(activity, errorMeta.code, errorMeta.msg, null,
                            VoiceCaptchaCallback(activity, bean))
                } else if (errorMeta.code == 40719 && !errorMeta.msg.isNullOrEmpty()) {
                    val phoneKey = AccountSdkLoginUtil.buildPhoneKey(bean.phoneCC, bean.phoneNum)
                    AccountSdkWidgetManager.showCaptchaWidget(activity as AccountSdkWidgetManager.OnWidgetActions, errorMeta.msg, phoneKey, errorMeta.sid)
                } else {
                    if (sceneType != SceneType.AD_HALF_SCREEN) {
                        messageData.value = errorMeta.msg
                    } else {
                        showErrorMessage(activity, errorMeta)
                    }
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * agreedAuthorization starts false. It becomes true only when the user confirms the authorize
     * dialog opened for code 45224.
     */
    private fun smsLogin(activity: BaseAccountSdkActivity, phoneDataBean: AccountSdkVerifyPhoneDataBean, inputCode: String, captchaSigned: String?, agreedAuthorization: Boolean, onKeyboardCallback: OnKeyboardCallback?) {
        viewModelScope.launch {
            activity.showLoading()

            val result = loginModel.smsLogin(phoneDataBean, inputCode, captchaSigned, sceneType, agreedAuthorization)
            if (result.isSuccess) {
                // Relies on a successful result carrying a non-null response.
                handleLoginSuccess(activity, AccountSdkPlatform.SMS.value, "", result.response!!)
            } else if (45224 == result.meta.code) {
                AccountAnalytics.reportLoginResult(sceneType, screenName, AccountSdkPlatform.SMS.value, "", result.meta.code)
                // launchWhenStarted waits until the activity is at least started before it adds
                // the dialog fragment. Cancel posts 2 to loginStateData, and confirm logs in again
                // with agreedAuthorization set to true.
                activity.lifecycleScope.launchWhenStarted {
                    AuthorizeDialogFragment(sceneType, screenName, AccountSdkPlatform.SMS.value, "", result.response?.user, {
                        loginStateData.postValue(2)
                    }, {
                        smsLogin(activity, phoneDataBean, inputCode, captchaSigned, true, onKeyboardCallback)
                    }).show(activity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                }
            } else {
                // Passes null as the platform value here, while the 45224 branch passes an empty
                // string.
                AccountAnalytics.reportLoginResult(sceneType, screenName, AccountSdkPlatform.SMS.value, null, result.meta.code)
                // Only code 20162 stops the countdown during login.
                if (result.meta.code == 20162) {
                    cancelCountDown()
                }

                // handleLoginFail returns false when it did not handle the error, and then the
                // message is shown inline. Its captcha retry signs the new captcha and keeps the
                // current agreedAuthorization.
                if (!handleLoginFail(activity, result.meta, phoneDataBean, false, onKeyboardCallback) { captcha, _ ->
                    smsLogin(activity, phoneDataBean, inputCode, AccountSdkLoginUtil.signCaptcha(captcha), agreedAuthorization, onKeyboardCallback)
                }) {
                    messageData.value = result.meta.msg
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * Only reports the "get" click together with the current rule checkbox state.
     */
    override fun resetVerifyState() {
        AccountAnalytics.reportClickDetail(sceneType, screenName, "get", ruleViewModel?.isChecked())
    }

    override fun showFragment(activity: BaseAccountSdkActivity, fragment: Fragment) {
        AccountAnalytics.reportClickDetail(sceneType, ScreenName.SMS, "area_code", ruleViewModel?.isChecked())
        AccountApi2.trackEvent(activity, sceneType, "4", "2", "C4A2L1S4")
        // Opens the area-code picker from the fragment, so the result comes back to that fragment
        // with request code 17.
        fragment.startActivityForResult(Intent(fragment.context, AccountSdkMobilePhoneCodeActivity::class.java), 17)
    }

    override fun requestSmsCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, onKeyboardCallback: OnKeyboardCallback?) {
        AccountApi2.trackEvent(activity, sceneType, "4", "2", "C4A2L1S1")
        // Sets from to 0 and makes the first send with phoneNumUI true and no captcha.
        val bean = AccountSdkVerifyPhoneDataBean()
        bean.from = 0
        bean.phoneNum = phoneNum
        bean.phoneCC = areaCode
        requestLoginSmsVerify(activity, true, bean, null, onKeyboardCallback)
    }

    override fun startLogin(activity: FragmentActivity, session: LoginSession?) {
        // Only stores the session and its phone extra for later use by bindLoginView and
        // onPhoneNumberChanged.
        loginSession = session
        phoneExtra = session?.phoneExtra
    }

    override fun bindLoginView(baseActivity: BaseAccountSdkActivity, dataBinding: AbsLoginPhoneBinding) {
        dataBinding.setPhoneValid(true)
        // The agreement box starts checked only when PHONE_PASSWORD is not among the supported
        // platforms.
        dataBinding.setAgreeChecked(!AccountSdkFacade.getSupportedPlatforms().contains(AccountSdkPlatform.PHONE_PASSWORD))
        dataBinding.setButtonEnabled(isLoginSessionValid())

        // An ad session can restyle the button. An empty title, a colour of 0 or a null drawable
        // each keeps the default.
        adLoginSession?.run {
            if (btnTitle.isNotEmpty()) {
                dataBinding.btnLoginGetSms.text = btnTitle
            }
            if (btnTextColor != 0) {
                dataBinding.btnLoginGetSms.setTextColor(btnTextColor)
            }
            btnBackgroundDrawable?.let {
                dataBinding.btnLoginGetSms.background = it
            }
        }

        //广告登录居中显示
        if (sceneType == SceneType.AD_HALF_SCREEN) {
            // Centres the phone input for the AD_HALF_SCREEN scene.
            dataBinding.etLoginPhone.gravity = Gravity.CENTER
        }
    }

    override fun isAgreementRequired(): Boolean {
        // This screen always requires the agreement, whatever the platform.
        return true
    }

    /** The voice code is offered once the user agreed to the policies. */
    override fun isAgreementAccepted(): Boolean = ruleViewModel?.isAgreed == true

    override fun onPhoneNumberChanged(areaCode: String, phoneNumber: String) {
        // Updates the local extra and the session copy together, so both hold the last number
        // typed.
        phoneExtra = AccountSdkPhoneExtra(areaCode, phoneNumber)
        loginSession?.phoneExtra = phoneExtra
    }

    override val screenName: ScreenName
        get() = if (loginStep == 1) ScreenName.SMS else ScreenName.SMS_VERIFY

    /**
     * Resends the SMS code from the verify page (phoneNumUI false), so a success restarts the
     * countdown and does not open the page again. It does nothing when verifyPhoneData is null.
     */
    override fun onVerifyPageShown(activity: BaseAccountSdkActivity) {
        AccountAnalytics.reportClickDetail(sceneType, ScreenName.SMS_VERIFY, "reget")

        val bean = verifyPhoneData.value
        if (bean != null) {
            AccountApi2.trackEvent(activity, sceneType, "4", "2", "C4A2L2S3")
            requestLoginSmsVerify(activity, false, bean, null, null)
        }
    }

    /**
     * Asks for a voice code for the current phone bean and does nothing when verifyPhoneData is
     * null.
     */
    override fun onVerifyPageHidden(activity: BaseAccountSdkActivity) {
        val bean = verifyPhoneData.value
        if (bean != null) {
            AccountAnalytics.reportClickDetail(sceneType, ScreenName.SMS_VERIFY, "voice")
            AccountApi2.trackEvent(activity, sceneType, "4", "2", "C4A2L2S5")
            requestVoiceVerifyCode(activity, bean, null)
        }
    }

    override fun submitPhoneCode(activity: BaseAccountSdkActivity, inputCode: String, buttonLogin: Boolean, onKeyboardCallback: OnKeyboardCallback?) {
        val btnName: String
        val eventId: String
        // A button press and an automatic submit each get their own label and event id, and both
        // are reported before the login runs.
        if (buttonLogin) {
            btnName = "login"
            eventId = "C4A2L2S1"
        } else {
            btnName = "auto_login"
            eventId = "C4A2L2S2"
        }
        AccountAnalytics.reportClickDetail(sceneType, screenName, btnName)
        AccountApi2.trackEvent(activity, sceneType, "4", "2", eventId)

        val bean = verifyPhoneData.value
        if (bean != null) {
            // The first attempt has no captcha and no authorization consent.
            smsLogin(activity, bean, inputCode, null, false, onKeyboardCallback)
        }
    }

    /**
     * Only tracks which way the user returned to the login page.
     */
    override fun showLoginPage(activity: Activity, buttonLogin: Boolean) {
        val eventId: String
        if (buttonLogin) {
            eventId = "C4A2L2S6"
        } else {
            eventId = "C4A2L2S4"
        }
        AccountApi2.trackEvent(activity, sceneType, "4", "2", eventId)
    }

    override fun onThirdPartyLoginSuccess(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        // The "value" flag says whether the login result includes a phone number.
        val hasPhone = if (AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)) "HasPhone" else "NoPhone"
        val params = hashMapOf<String, String>()

        // The value flag is added only when a platform name is given.
        if (platform.isNotEmpty()) {
            params["value"] = hasPhone
        }

        val đƠnVị: String
        val eventId: String

        // Third-party accounts use đƠnVị "2" and add the platform, with C2A3L1 for a registration
        // and C2A3L2 otherwise. Other logins use "4" with the order reversed. Example: a new SMS
        // registration sends "4" and "C4A3L2" with only "value" in params.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            params["platform"] = platform

            if (loginSuccessBean.isRegister_process) {
                eventId = "C2A3L1"
            } else {
                eventId = "C2A3L2"
            }
            đƠnVị = "2"
        } else {
            if (loginSuccessBean.isRegister_process) {
                eventId = "C4A3L2"
            } else {
                eventId = "C4A3L1"
            }
            đƠnVị = "4"
        }

        AccountApi2.trackEventWithParams(activity, sceneType, đƠnVị, "3", eventId, params)
    }

    /**
     * Keeps the original phoneNumUI, bean and keyboard callback, so a captcha retry resends
     * exactly the same request.
     */
    internal inner class LoginCaptchaCallback(
            private val activity: BaseAccountSdkActivity,
            private val phoneNumUI: Boolean, private val bean: AccountSdkVerifyPhoneDataBean,
            private val onKeyboardCallback: OnKeyboardCallback?
    ) : ErrorDialogUtil.CaptchaCallback {
        override fun onCaptchaConfirmed(captcha: String, button: ImageView) {
            requestLoginSmsVerify(activity, phoneNumUI, bean, AccountSdkLoginUtil.signCaptcha(captcha), onKeyboardCallback)
        }
    }

    /**
     * Keeps the activity and bean, so the captcha retry resends the voice request for the same
     * phone.
     */
    internal inner class VoiceCaptchaCallback(
            private val activity: BaseAccountSdkActivity,
            private val bean: AccountSdkVerifyPhoneDataBean
    ) : ErrorDialogUtil.CaptchaCallback {
        override fun onCaptchaConfirmed(captcha: String, button: ImageView) {
            requestVoiceVerifyCode(activity, bean, AccountSdkLoginUtil.signCaptcha(captcha))
        }
    }
}
