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

/**
 * Cloud-disk authorization by phone number and SMS code. The country code is fixed, so only
 * numbers valid for code 86 get through.
 */
class AccountCloudDiskOAuthSMSActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {
    override val finishCode: Int
        get() = -1

    override val uiMode: Int
        get() = 20

    override val loginViewModelClass: Class<AccountOAuthViewModel>
        get() = AccountOAuthViewModel::class.java

    private lateinit var dataBinding: PhoneLoginBinding

    private val countryCode = "86"

    override fun onLoginSessionReady(loginSession: CloudDiskLoginSession) {
        // Agreement starts unchecked on every entry, so the user must agree again before
        // authorizing or requesting a code.
        ruleViewModel.setAgreed(false)
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        dataBinding = DataBindingUtil.setContentView(this,
            R.layout.activity_account_cloud_disk_sms_login
        )
        dataBinding.agreed = isSmallScreen
        dataBinding.btnLoginQuick.text = "授权"
        bindCommonViews(dataBinding.commonCloudDisk, dataBinding.ivSloganBg, loginSession)
        dataBinding.commonCloudDisk.titleBar.setOnBackClickListener {
            accessPage.setElementName("back")
            accessPage.setAgree(ruleViewModel.isAgreed())
            AccountAnalytics.reportClickEvent(accessPage)
            finish()
        }
        // Validation order: the click is reported first, then phone number, then code length. Only
        // after both pass is the login wrapped in runWithAgreement.
        dataBinding.btnLoginQuick.setOnClickListener {
            accessPage.setElementName("authorize")
            accessPage.setAgree(ruleViewModel.isAgreed())
            AccountAnalytics.reportClickEvent(accessPage)

            val phoneNum = dataBinding.etLoginPhoneNum.text.toString()
            val inputCode = dataBinding.etLoginPhonePassword.text.toString()
            if (!LoginHelper.isPhoneNumberValid(this, countryCode, phoneNum)) {
                return@setOnClickListener
            }
            // Exactly 4 characters are accepted; shorter, longer and empty input all stop here
            // with a toast.
            if (inputCode.length != 4) {
                showToast("请输入4位验证码")
                return@setOnClickListener
            }

            ruleViewModel.runWithAgreement(this) {
                loginViewModel.oauthLoginWithVerifyCode(this, countryCode, phoneNum, inputCode, ScreenName.YunPanSmsAuth)
            }
        }
        dataBinding.btnLoginGetSms.setOnClickListener {
            accessPage.setElementName("get")
            accessPage.setAgree(ruleViewModel.isAgreed())
            AccountAnalytics.reportClickEvent(accessPage)

            val phoneNum = dataBinding.etLoginPhoneNum.text.toString()
            if (!LoginHelper.isPhoneNumberValid(this, countryCode, phoneNum)) {
                return@setOnClickListener
            }

            // The number is validated above but read again from the field inside this block.
            ruleViewModel.runWithAgreement(this) {
                loginViewModel.sendSmsVerifyCode(this, countryCode, dataBinding.etLoginPhoneNum.text.toString())
            }
        }
        f0().m().apply {
            b(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            k()
        }

        val countdownSeconds = loginViewModel.countdownSeconds
        // Values of 0 or more show whole seconds and disable the button (e.g. 59500 shows "59s").
        // Any negative value restores the retry label and makes the button clickable again.
        countdownSeconds.observe(this,  { countdownMillis ->
            if (countdownMillis >= 0) {
                dataBinding.btnLoginGetSms.text = "${countdownMillis / 1000}s"
                dataBinding.btnLoginGetSms.isClickable = false
            } else {
                dataBinding.btnLoginGetSms.text = "重新获取"
                dataBinding.btnLoginGetSms.isClickable = true
            }
        })
        // The page view is reported once, after all views and listeners are bound.
        accessPage.setAgree(ruleViewModel.isAgreed())
        AccountAnalytics.reportAccountView(accessPage)
    }

    /**
     * Returning true makes the base class register the cloud disk event listener, so this screen
     * closes when another activity sends a cloud disk event.
     */
    override fun needsSdkCallback() = true

    override fun onBackPressed() {
        super.onBackPressed()
        accessPage.setElementName("key_back")
        accessPage.setAgree(ruleViewModel.isAgreed())
        AccountAnalytics.reportClickEvent(accessPage)
    }
}
