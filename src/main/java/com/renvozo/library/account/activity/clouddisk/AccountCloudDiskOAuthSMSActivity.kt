/*
 * Shows an SMS-based authorization screen for cloud-disk login once the base class hands over the
 * session. It sets up the layout, the shared header and the agreement fragment. The get-code tap
 * and the authorize tap both check the phone number for country code 86 and go through
 * ruleViewModel.requireAgreement before calling the view model, so no request is sent until the
 * rules are accepted. The view model's countdown LiveData sets the get-code text and whether it
 * can be tapped. Each tap and the screen view are reported through accessPage with the current
 * agreement state.
 */
package com.renvozo.library.account.activity.clouddisk

import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.binding.PhoneLoginBinding
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.util.login.LoginHelper

class AccountCloudDiskOAuthSMSActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {
    override fun getFinishCode(): Int = -1

    override fun getUiMode(): Int = 20

    override val loginViewModelClass: Class<AccountOAuthViewModel>
        get() = AccountOAuthViewModel::class.java

    private lateinit var dataBinding: PhoneLoginBinding

    private val countryCode = "86"

    override fun onLoginSessionReady(loginSession: CloudDiskLoginSession) {
        // Agreement starts unchecked on each new screen, so requireAgreement gates the first
        // request.
        ruleViewModel.agreeStateLiveData.value = false
        // Creates the cloud-disk model by reflection from the session's class, so that class needs
        // an accessible no-argument constructor.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        // Must run before any dataBinding access below, since this assigns the lateinit field.
        dataBinding = DataBindingUtil.setContentView(this,
            R.layout.activity_account_cloud_disk_sms_login
        )
        dataBinding.setAgreed(isSmallScreen)
        dataBinding.loginButton.text = "授权"
        bindCommonViews(dataBinding.commonCloudDisk, dataBinding.eyeIcon, loginSession)
        dataBinding.commonCloudDisk.titleBar.setOnBackClickListener {
            accessPage.setElementName("back")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)
            finish()
        }
        // The click is reported before validation, so rejected taps are still counted.
        dataBinding.loginButton.setOnClickListener {
            accessPage.setElementName("authorize")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)

            val phoneNum = dataBinding.phoneInput.text.toString()
            val inputCode = dataBinding.passwordInput.text.toString()
            if (!LoginHelper.validatePhone(this, countryCode, phoneNum)) {
                return@setOnClickListener
            }
            // Only the length is checked here: "123" or "12345" show the toast, and any four
            // characters pass on.
            if (inputCode.length != 4) {
                showFullScreenToast("请输入4位验证码")
                return@setOnClickListener
            }

            ruleViewModel.requireAgreement(this) {
                loginViewModel.oauthLogin(this, countryCode, phoneNum, inputCode, ScreenName.YunPanSmsAuth)
            }
        }
        dataBinding.hintText.setOnClickListener {
            accessPage.setElementName("get")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)

            val phoneNum = dataBinding.phoneInput.text.toString()
            if (!LoginHelper.validatePhone(this, countryCode, phoneNum)) {
                return@setOnClickListener
            }

            ruleViewModel.requireAgreement(this) {
                loginViewModel.getSmsVerifyCode(this, countryCode, dataBinding.phoneInput.text.toString())
            }
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            commit()
        }

        val countdownSeconds = loginViewModel.countdownSeconds
        // Values of zero or more are read as milliseconds left: 59000 shows "59s", 999 shows "0s",
        // and the text can't be tapped; any negative value restores the retry label and makes it
        // clickable again.
        countdownSeconds.observe(this) { countdownMillis ->
            if (countdownMillis >= 0) {
                dataBinding.hintText.text = "${countdownMillis / 1000}s"
                dataBinding.hintText.isClickable = false
            } else {
                dataBinding.hintText.text = "重新获取"
                dataBinding.hintText.isClickable = true
            }
        }
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
    }

    override fun needsSdkCallback() = true

    override fun onBackPressed() {
        // The super call runs first, so the back-key event is reported after the default back
        // handling.
        super.onBackPressed()
        accessPage.setElementName("key_back")
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportClickEvent(accessPage)
    }
}
