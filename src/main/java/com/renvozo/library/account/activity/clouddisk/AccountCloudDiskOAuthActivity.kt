/*
 * Runs the one-tap authorization screen of the cloud-disk login flow, using the phone of the
 * signed-in account. With no user info it just finishes, and with an empty phone it hands off to
 * the SMS activity and finishes. Otherwise it resets agreement to false, creates the OAuth model
 * from the session class, shows the masked number and wires the back, switch-to-SMS and authorize
 * clicks, each reporting an analytics event. The agreement fragment is attached after the view
 * event is reported.
 */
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
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.util.login.QuickLoginPhoneHelper

class AccountCloudDiskOAuthActivity : BaseCloudDiskLoginActivity<AccountOAuthViewModel>() {

    private lateinit var dataBinding: QuickLoginNumberBinding

    override fun getUiMode(): Int {
        return 19
    }

    override val loginViewModelClass: Class<AccountOAuthViewModel>
        get() = AccountOAuthViewModel::class.java

    override fun onLoginSessionReady(loginSession: CloudDiskLoginSession) {
        val userInfo = AccountSdkFacade.getUserInfo(true)
        // Without user info the screen closes before any layout is set.
        if (userInfo == null) {
            finish()
            return
        }

        val phone = userInfo.phone
        // An empty phone leaves nothing to authorize, so control moves to the SMS screen and this
        // one closes.
        if (phone.isEmpty()) {
            launchSmsActivity()
            finish()
            return
        }

        // Agreement starts unchecked each time the session becomes ready, so the user must agree
        // again before authorizing.
        ruleViewModel.agreeStateLiveData.value = false
        // As in the SMS screen, the reflectively created model must be set before oauthLogin can
        // run. The cast throws if oauthClass is a different type.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance() as CloudDiskOAuthModel

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_account_cloud_disk_login)
        dataBinding.setAgreed(isSmallScreen)
        dataBinding.operatorText.text = QuickLoginPhoneHelper.maskPhone(userInfo.phone)
        dataBinding.loginButton.text = "一键授权"
        val phoneLoginBinding = dataBinding.cloudDiskLayout

        bindCommonViews(phoneLoginBinding, dataBinding.logoImage, loginSession)

        phoneLoginBinding.titleBar.setOnBackClickListener(View.OnClickListener {
            accessPage.setElementName("back")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)
            finish()
        })
        dataBinding.titleText.setOnClickListener {
            accessPage.setElementName("change")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)
            // The shared session is marked as no longer on its first page before the SMS screen
            // opens. Unlike the empty-phone path, this screen stays open underneath.
            loginSession.firstPage = false
            launchSmsActivity()
        }
        dataBinding.loginButton.setOnClickListener {
            ruleViewModel.requireAgreement(this) {
                // The login is tagged with the one-tap authorization screen name.
                loginViewModel.oauthLogin(this, ScreenName.YunPanOnekeyAuth)
            }
            // The authorize event is sent after requireAgreement is invoked, whatever that call does.
            accessPage.setElementName("authorize")
            accessPage.setAgree(ruleViewModel.isAgreed)
            AccountAnalytics.reportClickEvent(accessPage)
        }

        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
        //隐私协议
        val ruleFragment = AccountAgreeRuleFragment()
        val fragmentManager = supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fragment_agree_rule_content, ruleFragment)
        beginTransaction.commit()
    }

    private fun launchSmsActivity() {
        val intent = Intent(this, AccountCloudDiskOAuthSMSActivity::class.java)
        // The SMS screen receives this same session under the "login_session" key.
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }

    override fun needsSdkCallback(): Boolean {
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        accessPage.setElementName("key_back")
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportClickEvent(accessPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The logger state is set inactive after the base class has finished its own teardown.
        AccountLoggerState.setActive(false)
    }
}
