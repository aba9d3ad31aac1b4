/*
 * Requests a verification code for a phone number and, on success, opens the phone verification
 * screen with the caller's request code. Every attempt reports its result code to analytics before
 * branching. Failures that isSpecialError accepts show an error dialog, and confirming a captcha
 * there runs the request again with the signed captcha. Any other failure shows an error message.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import kotlinx.coroutines.launch

class AccountSdkInputPhoneViewModel(application: Application) : ErrorToastViewModel(application) {

    /**
     * This model is public and is used for every request, including captcha retries.
     */
    val phoneVerifyModel = PhoneVerifyModel(application)

    //请求验证码
    fun requestVerifyCode(activity: BaseAccountSdkActivity, phoneDataBean: AccountSdkVerifyPhoneDataBean, captcha: String?, requestCode: Int) {
        viewModelScope.launch {
            activity.showLoading()
            val accountSdkBindPhoneResultBeanAccountSdkApiResult = phoneVerifyModel.requestVerifyCode(captcha, phoneDataBean)
            activity.hideLoading()
            // The result is reported for success and failure alike.
            AccountAnalytics.reportServiceEvent(accountSdkBindPhoneResultBeanAccountSdkApiResult.meta.code, 0, "verification", false)
            if (accountSdkBindPhoneResultBeanAccountSdkApiResult.isSuccess) {
                activity.hideLoading()
                // requestCode is passed through so the caller can match the result of the
                // verification screen.
                AccountSdkVerifyPhoneActivity.start(activity, requestCode, phoneDataBean)
            } else if (isSpecialError(accountSdkBindPhoneResultBeanAccountSdkApiResult.meta.code, accountSdkBindPhoneResultBeanAccountSdkApiResult.meta.msg)) {
                ErrorDialogUtil.showErrorDialog(activity, accountSdkBindPhoneResultBeanAccountSdkApiResult.meta.code, accountSdkBindPhoneResultBeanAccountSdkApiResult.meta.msg, null, object : ErrorDialogUtil.CaptchaCallback {
                    override fun onCaptchaConfirmed(captcha: String, button: ImageView) {
                        // The retry keeps the same phone data and request code and runs in a new
                        // coroutine with its own loading state.
                        requestVerifyCode(activity, phoneDataBean, AccountSdkLoginUtil.signCaptcha(captcha), requestCode)
                    }
                })
            } else {
                showErrorMessage(activity, accountSdkBindPhoneResultBeanAccountSdkApiResult.meta)
            }
            activity.hideLoading()
        }
    }

}
