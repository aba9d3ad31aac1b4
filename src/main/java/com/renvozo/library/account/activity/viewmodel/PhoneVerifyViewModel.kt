/*
 * Drives a phone verification screen: showing the page requests an SMS code, hiding it requests a
 * voice code, and submitting the entered code routes it by the `from` value of `verifyData` to a
 * registration check, a login-method query, a bind-method query or a log-off query. Each network
 * step runs in viewModelScope and awaits a suspending call on PhoneVerifyModel while the activity
 * shows loading. It then either opens a result page or shows errors, offering a captcha retry for
 * some failures. `verifyData` must be set before any of this runs, since every path is skipped
 * while it is null.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkQueryResultActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.startAppealPage
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.util.login.LoginSuccessHandler
import kotlinx.coroutines.launch

class PhoneVerifyViewModel(application: Application) : BasePhoneVerifyViewModel(application) {
    /**
     * Carries the phone, account and origin (`from`) data for the flow; while it is null, the page
     * hooks, submission and tracking all do nothing.
     */
    var verifyData: AccountSdkVerifyPhoneDataBean? = null
    /**
     * Performs every request here; each result exposes isSuccess, response and meta, and meta.code
     * and meta.msg drive the error branches.
     */
    val model = PhoneVerifyModel(application)

    override val screenName: ScreenName
        get() = ScreenName.PHONE_VERIFY

    /**
     * Has no effect for this screen; the entered code is handled by submitPhoneCode instead.
     */
    override fun startLogin(activity: FragmentActivity, loginSession: LoginSession?) {

    }

    /**
     * Works with isAgreementAccepted, which always returns true, so no agreement step blocks
     * verification.
     */
    override fun isAgreementRequired(): Boolean {
        return false
    }

    override fun showFragment(activity: BaseAccountSdkActivity, fragment: Fragment) {

    }

    /**
     * This overload is empty; codes are sent by the private requestSmsCode overload, which takes
     * the data bean instead of a raw area code and number.
     */
    override fun requestSmsCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, onKeyboardCallback: ErrorDialogUtil.OnKeyboardCallback?) {

    }

    override fun onVerifyPageShown(activity: BaseAccountSdkActivity) {
        // The first send passes a null captcha; a signed captcha is supplied only when the error
        // dialog triggers a retry.
        if (AccountSdkLoginUtil.checkLoginCondition(activity, true)) {
            verifyData?.let { data ->
                requestSmsCode(activity, data, null)
            }
        }
    }

    override fun onVerifyPageHidden(activity: BaseAccountSdkActivity) {
        // Same gate as onVerifyPageShown, but it sends a voice code instead of an SMS code.
        if (AccountSdkLoginUtil.checkLoginCondition(activity, true)) {
            verifyData?.let { data ->
                requestVoiceVerifyCode(activity, data, null)
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun submitPhoneCode(activity: BaseAccountSdkActivity, inputCode: String, isForeignPhone: Boolean, onKeyboardCallback: ErrorDialogUtil.OnKeyboardCallback?) {
        // A null verifyData makes submission a no-op, and the login-condition check runs only
        // after that.
        verifyData?.let { verifyPhoneData ->
            if (AccountSdkLoginUtil.checkLoginCondition(activity, true)) {
                // Dispatch on origin: 1 tracks an event and then checks registration, 4 queries
                // login methods, 6 queries log-off, and 5 queries the bind method. Any other
                // value, such as 0, does nothing on submit.
                when (verifyPhoneData.from) {
                    1 -> {
                        AccountApi2.trackEvent(activity, SceneType.FULL_SCREEN, "1", "2", "C1A2L2S3")
                        checkPhoneIsRegistered(activity, verifyPhoneData, inputCode)
                    }
                    4 -> {
                        startQueryLoginMethod(activity, verifyPhoneData, inputCode)
                    }
                    6 -> {
                        startQueryLogoff(activity, verifyPhoneData, inputCode)
                    }
                    5 -> {
                        startQueryBindMethod(activity, verifyPhoneData, inputCode)
                    }
                }
            }
        }
    }

    override fun resetVerifyState() {}

    override fun isAgreementAccepted(): Boolean = true

    /**
     * Only records tracking events. From 1 logs one event, from 0 picks one of two events by
     * isHide, and other values log nothing.
     */
    override fun showLoginPage(activity: Activity, isHide: Boolean) {
        verifyData?.let { verifyPhoneData ->
            when (verifyPhoneData.from) {
                1 -> {
                    AccountApi2.trackEvent(activity, SceneType.FULL_SCREEN, "1", "2", "C1A2L2S5")
                }
                0 -> {
                    if (isHide) {
                        AccountApi2.trackEvent(activity, SceneType.FULL_SCREEN, "4", "2", "C4A2L2S6")
                    } else {
                        AccountApi2.trackEvent(activity, SceneType.FULL_SCREEN, "4", "2", "C4A2L2S4")
                    }
                }
            }
        }
    }

    /**
     * Loading is shown here but is not hidden on the path into startRegister; that coroutine hides
     * it when it finishes.
     */
    private fun checkPhoneIsRegistered(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, inputCode: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.isPhoneRegistered(bean, inputCode)
            if (result.isSuccess) {
                // Only an explicit 0 leads to registration. A null response makes the comparison
                // false, so it takes the toast branch, as any non-zero value does.
                if (result.response?.is_registered == 0) {
                    startRegister(activity, bean, inputCode, null, null)
                } else {
                    activity.hideLoading()
                    showToast(activity, activity.getString(R.string.accountsdk_register_phone_not_set_pwd))
                    AccountApi2.trackEvent(activity, SceneType.FULL_SCREEN, "1", "1", "C1A1L3")
                }
            } else {
                // On this code the countdown is also cancelled; on every other failure the running
                // countdown is left as is.
                if (result.meta.code == 20162) {
                    showErrorMessage(activity, result.meta)
                    activity.hideLoading()
                    cancelCountDown()
                } else {
                    showErrorMessage(activity, result.meta)
                    activity.hideLoading()
                }
            }
        }
    }

    private fun requestSmsCode(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, captcha: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.sendSmsCode(captcha, bean)
            activity.hideKeyboard()
            // Reports the raw meta code whatever the outcome, and substitutes an empty string when
            // bean.type is null.
            AccountAnalytics.reportServiceEvent(result.meta.code, 0, bean.type
                    ?: "", false)
            if (result.isSuccess) {
                activity.hideKeyboard()
                startCountDown(60L)
            } else {
                // For special errors the dialog's captcha callback calls this method again with
                // the signed captcha in a new coroutine. This coroutine carries on and hides
                // loading right after the dialog is shown.
                if (isSpecialError(result.meta.code, result.meta.msg)) {
                    ErrorDialogUtil.showErrorDialog(activity, result.meta.code, result.meta.msg, null, object : ErrorDialogUtil.CaptchaCallback {
                        override fun onCaptchaConfirmed(captcha: String, button: ImageView) =
                            requestSmsCode(activity, bean, AccountSdkLoginUtil.signCaptcha(captcha))
                    })
                } else {
                    showErrorMessage(activity, result.meta)
                }
            }
            activity.hideLoading()
        }
    }

    /**
     * Mirrors the SMS flow through sendVoiceCode, but without the service-event report.
     */
    private fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, captchaSigned: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.sendVoiceCode(captchaSigned, bean)
            activity.hideKeyboard()
            if (result.isSuccess) {
                activity.hideKeyboard()
                startCountDown(60L)
            } else {
                if (isSpecialError(result.meta.code, result.meta.msg)) {
                    ErrorDialogUtil.showErrorDialog(activity, result.meta.code, result.meta.msg, null, object : ErrorDialogUtil.CaptchaCallback {
                        override fun onCaptchaConfirmed(captcha: String, button: ImageView) =
                            requestVoiceVerifyCode(activity, bean, AccountSdkLoginUtil.signCaptcha(captcha))
                    })
                } else {
                    showErrorMessage(activity, result.meta)
                }
            }
            activity.hideLoading()
        }
    }

    private fun startQueryBindMethod(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, inputCode: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.queryBindMethod(bean, inputCode)
            if (result.isSuccess) {
                val response = result.response
                // Decision order: exist 0 shows "account not exist". Otherwise, log_off_audit 0
                // with log_off 0 opens the appeal page, and log_off_audit 0 with any other log_off
                // shows "logged off". Anything else, including a null response, shows "log-off
                // under audit".
                if (response != null && response.exist == 0) { //账号不存在
                    AccountSdkQueryResultActivity.start(activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_not_exist)))
                } else if (response != null && response.log_off_audit == 0) {
                    if (response.log_off == 0) {
                        startAppealPage(activity, 1, 16, bean.accountId, bean.accountName)
                    } else {
                        AccountSdkQueryResultActivity.start(activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off)))
                    }
                } else { //注销审核中
                    AccountSdkQueryResultActivity.start(activity, AccountSdkLoginMethodBean.create(activity.getString(R.string.accountsdk_account_log_off_audit)))
                }
                // Every successful branch finishes this activity with RESULT_OK after starting the
                // result page; failures keep it open with an error message.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                showErrorMessage(activity, result.meta)
            }
            activity.hideLoading()
        }
    }

    private fun startQueryLoginMethod(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, inputCode: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.queryLoginMethod(bean, inputCode)
            if (result.isSuccess) {
                // Passes the whole response to the result page rather than a single message
                // string.
                val loginMethod = AccountSdkLoginMethodBean().apply {
                    response = result.response
                }
                AccountSdkQueryResultActivity.start(activity, loginMethod)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                showErrorMessage(activity, result.meta)
            }
            activity.hideLoading()
        }
    }

    private fun startQueryLogoff(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, inputCode: String?) {
        viewModelScope.launch {
            activity.showLoading()
            val result = model.queryLogoff(bean, inputCode)
            if (result.isSuccess) {
                // A successful result is expected to carry a response; its msg becomes the text of
                // the result page.
                AccountSdkQueryResultActivity.start(activity, AccountSdkLoginMethodBean.create(result.response!!.msg))
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else {
                showErrorMessage(activity, result.meta)
            }
            activity.hideLoading()
        }
    }

    /**
     * Loading is not shown on the first call because checkPhoneIsRegistered left it visible; the
     * retry lambda shows it again before calling this method with a signed captcha and the
     * dialog's image view.
     */
    private fun startRegister(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean, inputCode: String?, captchaSigned: String?, iv: ImageView?) {
        viewModelScope.launch {
            val result = model.register(bean, inputCode, captchaSigned)
            // The login result is reported before branching, so both successes and failures are
            // recorded with the meta code and response.
            AccountAnalytics.reportLoginResult(sceneType, screenName, "phone_register", "", result.meta.code, result.response)
            if (result.isSuccess) {
                LoginSuccessHandler.handleLoginSuccess(activity, "", result.response)
                activity.hideKeyboard()
                AccountApi2.trackEvent(activity, SceneType.FULL_SCREEN, "1", "3", "C1A3L1")
            } else {
                // On failure showLoginError receives the bean and a retry callback; each retry
                // starts a new coroutine, while this one still runs hideLoading below.
                showLoginError(activity, result.meta, bean, null) { captcha, imageView ->
                    activity.showLoading()
                    startRegister(activity, bean, inputCode, AccountSdkLoginUtil.signCaptcha(captcha), imageView)
                }
            }
            activity.hideLoading()
        }
    }
}
