/*
 * Runs the SMS-code login screen of the cloud-disk login flow once the base class hands over a
 * login session. onLoginSessionReady creates the OAuth model from the session, inflates the
 * layout, wires the back, get-code and login clicks, attaches the agreement fragment and ties the
 * resend label to the view model's countdown. Every click reports an analytics event with the
 * current agreement state before acting. onPause and onResume call the keyboard callbacks, so a
 * keyboard hidden on pause is shown again on resume.
 */
package com.renvozo.library.account.activity.clouddisk

import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.binding.PhoneLoginBinding
import com.renvozo.library.account.util.AccountSdkKeyboardUtil
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.util.login.LoginHelper

class AccountCloudDiskLoginSMSActivity : BaseCloudDiskLoginActivity<AccountSdkSmsLoginViewModel>(), ErrorDialogUtil.OnKeyboardCallback {
    /**
     * Fixed country code, used for phone validation, the SMS request and the login bean alike.
     */
    private val countryCode: String = "86"
    /**
     * True only while the keyboard stays hidden because onKeyboardHide hid it, so onKeyboardShow
     * reopens only a keyboard this class closed.
     */
    private var keyboardHiddenByUs = false
    private lateinit var dataBinding: PhoneLoginBinding

    override fun getUiMode(): Int {
        return 17
    }

    override val loginViewModelClass: Class<AccountSdkSmsLoginViewModel>
        get() = AccountSdkSmsLoginViewModel::class.java

    override fun onLoginSessionReady(loginSession: CloudDiskLoginSession) {
        // The view model needs this model before either SMS call runs. newInstance needs a
        // no-argument constructor on oauthClass, and the cast throws if that class is not a
        // CloudDiskOAuthModel.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance() as CloudDiskOAuthModel

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_sms_login)
        dataBinding.setAgreed(isSmallScreen)
        val phoneLoginBinding = dataBinding.commonCloudDisk

        bindCommonViews(phoneLoginBinding, dataBinding.eyeIcon, loginSession)

        phoneLoginBinding.titleBar.setOnBackClickListener(View.OnClickListener {
            accessPage.setElementName("back")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)
            finish()
        })
        dataBinding.loginButton.setOnClickListener {
            accessPage.setElementName("login_auth")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)
            val phoneNumber = dataBinding.phoneInput.text.toString()
            val verifyCode = dataBinding.passwordInput.text.toString()
            // Checks run in order: phone, then code length, then agreement. For example, a valid
            // phone with code "123" shows the toast and returns before the agreement step.
            if (LoginHelper.validatePhone(this, countryCode, phoneNumber)) {
                if (verifyCode.length != 4){
                    showFullScreenToast("请输入4位验证码")
                    return@setOnClickListener
                }
                // The bean is built and loginWithSms is called only inside the block passed to
                // requireAgreement.
                ruleViewModel.requireAgreement(this) {
                    val bean = AccountSdkVerifyPhoneDataBean()
                    bean.phoneCC = countryCode
                    bean.phoneNum = phoneNumber
                    loginViewModel.loginWithSms(this, bean, verifyCode,this){
                    }
                }
            }
        }


        dataBinding.hintText.setOnClickListener {
            accessPage.setElementName("get")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)

            val phone = dataBinding.phoneInput.text.toString()
            // The SMS request uses the same validation and agreement gate as login, but it does
            // not check the code field.
            if (LoginHelper.validatePhone(this, countryCode, phone)) {
                ruleViewModel.requireAgreement(this) {
                    loginViewModel.requestLoginSms(this, countryCode, dataBinding.phoneInput.text.toString(),this)
                }
            }

        }

        //隐私协议
        val ruleFragment = AccountAgreeRuleFragment()
        val fragmentManager = supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fragment_agree_rule_content, ruleFragment)
        beginTransaction.commit()

        // The emitted value is divided by 1000 for display, so 59000 shows 59 and 999 shows 0. Any
        // negative value restores the resend text. While the count is zero or more, the label
        // cannot be clicked, which blocks repeat requests.
        loginViewModel.countdownLiveData.observe(this, Observer {
            if (it >= 0) {
                dataBinding.hintText.text = resources.getString(R.string.accountsdk_count_down_seconds, it/1000)
                dataBinding.hintText.isClickable = false
            } else {
                dataBinding.hintText.text = resources.getString(R.string.accountsdk_login_request_again)
                dataBinding.hintText.isClickable = true
            }
        })
        // One view event is reported after setup, carrying the agreement state at that moment.
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
    }


    /**
     * The flag is set only if the keyboard was really showing before it is hidden. Without that, a
     * later onKeyboardShow would pop up a keyboard the user never had open.
     */
    override fun onKeyboardHide() {
        val focusView = currentFocus
        if (focusView is EditText && !keyboardHiddenByUs) {
            keyboardHiddenByUs = AccountSdkKeyboardUtil.isKeyboardShowing(this)
            AccountSdkKeyboardUtil.hideKeyboard(this)
        }
    }

    /**
     * Reopening waits 100 ms on the focused view. The flag is cleared in every case, so repeated
     * calls do nothing until onKeyboardHide sets it again.
     */
    override fun onKeyboardShow() {
        val focusView = currentFocus
        if (focusView is EditText && keyboardHiddenByUs) {
            focusView.postDelayed({
                AccountSdkKeyboardUtil.showKeyboard(this, focusView)
            }, 100)
        }
        keyboardHiddenByUs = false
    }

    override fun getFinishCode(): Int {
        return 0
    }

    override fun onBackPressed() {
        // The key_back event is still reported after super.onBackPressed has started closing the
        // screen.
        super.onBackPressed()
        accessPage.setElementName("key_back")
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportClickEvent(accessPage)
    }

    override fun onResume() {
        super.onResume()
        onKeyboardShow()
    }

    override fun onPause() {
        super.onPause()
        onKeyboardHide()
    }

}
