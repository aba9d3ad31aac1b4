package com.renvozo.library.account.activity.clouddisk

import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.activity.clouddisk.viewmodel.AccountOAuthViewModel
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.binding.QuickLoginNumberBinding
import com.renvozo.library.account.log.AccountLoggerState
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.util.login.QuickLoginPhoneHelper

/**
 * One-key authorization using the phone from AccountSdkFacade.getUserInfo.
 */
class AccountCloudDiskOAuthActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {

    private lateinit var dataBinding: QuickLoginNumberBinding

    override fun getUiMode(): Int {
        return 19
    }

    override fun getLoginViewModelClass(): Class<AccountOAuthViewModel> {
        return AccountOAuthViewModel::class.java
    }

    override fun onLoginSessionReady(loginSession: CloudDiskLoginSession) {
        val userInfo = AccountSdkFacade.getUserInfo(true)
        // Without user info the screen closes before any content view is set.
        if (userInfo == null) {
            finish()
            return
        }

        val phone = userInfo.phone
        // An empty phone hands over to the SMS screen and closes this one, so no content view is
        // ever set here.
        if (phone.isEmpty()) {
            launchSmsActivity()
            finish()
            return
        }

        // Agreement starts unchecked each time this screen is built.
        ruleViewModel.isAgree = false
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance() as CloudDiskOAuthModel

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_login)
        dataBinding.agreed = isSmallScreen
        dataBinding.tvLoginQuickNumber.text = QuickLoginPhoneHelper.maskPhone(userInfo.phone)
        dataBinding.btnLoginQuick.text = "一键授权"
        val phoneLoginBinding = dataBinding.commonCloudDisk

        initCommonView(phoneLoginBinding, dataBinding.ivSloganBg, loginSession)

        phoneLoginBinding.commonTitle.setOnBackClickListener(View.OnClickListener {
            accessPage.elementName = "back"
            accessPage.isAgree = ruleViewModel.isAgree
            AccountAnalytics.onClickEvent(accessPage)
            finish()
        })
        dataBinding.titleText.setOnClickListener {
            accessPage.elementName = "change"
            accessPage.isAgree = ruleViewModel.isAgree
            AccountAnalytics.onClickEvent(accessPage)
            // Unlike the empty-phone path, this activity stays open beneath the SMS screen; the
            // session is marked as no longer the first page.
            loginSession.setFirstPage(false)
            launchSmsActivity()
        }
        dataBinding.btnLoginQuick.setOnClickListener {
            ruleViewModel.oauthAction(this) {
                loginViewModel.oauthLogin(this, ScreenName.YunPanOnekeyAuth)
            }
            // The authorize event is sent after oauthAction is invoked, whatever that call does.
            accessPage.elementName = "authorize"
            accessPage.isAgree = ruleViewModel.isAgree
            AccountAnalytics.onClickEvent(accessPage)
        }

        accessPage.isAgree = ruleViewModel.isAgree
        AccountAnalytics.onAccountView(accessPage)
        //隐私协议
        val ruleFragment = AccountAgreeRuleFragment()
        val fragmentManager = supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.add(R.id.fragment_agree_rule_content, ruleFragment)
        beginTransaction.commit()
    }

    private fun launchSmsActivity() {
        val intent = Intent(this, AccountCloudDiskOAuthSMSActivity::class.java)
        // The SMS screen receives the same session under the "login_session" key.
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }

    override fun needsSdkCallback(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        accessPage.elementName = "key_back"
        accessPage.isAgree = ruleViewModel.isAgree
        AccountAnalytics.onClickEvent(accessPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logger state becomes inactive once this activity is destroyed.
        AccountLoggerState.setActive(false)
    }
}
