/*
 * Shows a one-tap cloud disk login screen for the SIM's detected mobile operator. If no operator
 * or no operator phone text is found, it opens the SMS login activity instead. Once the base class
 * supplies a session through onLoginSessionReady, the screen inflates its layout, wires the back,
 * switch and login controls, and adds the agreement fragment. Each control reports an analytics
 * click with its element name, the agreement state and the operator. A login tap passes the
 * agreement gate, then the observed fetchBaseToken result leads either to an error dialog or to
 * quick login plus cloud disk OAuth. Both failure paths clear the session's firstPage flag before
 * opening SMS login. AccountLoggerState is set active after setup and inactive in onDestroy.
 */
package com.renvozo.library.account.activity.clouddisk

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.agreement.OperatorAgreement
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.binding.QuickLoginNumberBinding
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.quicklogin.LoginResult
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.util.OperatorDetector
import com.renvozo.library.account.util.login.CloudDiskLoginSession

class AccountCloudDiskLoginActivity : BaseCloudDiskLoginActivity<AccountQuickLoginViewModel>() {
    private lateinit var dataBinding: QuickLoginNumberBinding

    override fun onLoginSessionReady(loginSession: CloudDiskLoginSession) {
        val operator = OperatorDetector.getCurrentOperator(this)
        // With no detected operator the layout is never inflated, so the views below are never set
        // up; SMS login opens and this activity closes.
        if (operator == null) {
            goToSmsLogin()
            finish()
            return
        }
        loginViewModel.screenName = ScreenName.YunPanOnekeyLogin
        loginViewModel.mobileOperator = operator

        val operatorName = OperatorInfoFactory.obtain(operator).getSecurityPhone()
        if (operatorName.isEmpty()) {
            //运营商信息错误
            goToSmsLogin()
            finish()
            return
        }
        // A new instance of the session's oauth class is created through reflection each time a
        // session becomes ready.
        loginViewModel.cloudDiskModel = loginSession.oauthClass.newInstance()
        dataBinding = DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_account_cloud_disk_login
        ) as QuickLoginNumberBinding
        bindCommonViews(
                dataBinding.cloudDiskLayout,
                dataBinding.logoImage,
                loginSession,
                operator
        )
        // The agreement starts out marked as agreed only when isSmallScreen is true.
        dataBinding.setAgreed(isSmallScreen)
        dataBinding.cloudDiskLayout.titleBar.setOnBackClickListener(View.OnClickListener {
            val eventPage = accessPage
            eventPage.setElementName("back")
            eventPage.setAgree(ruleViewModel.isAgreed)
            eventPage.setCarrierName(MobileOperator.getStaticsOperatorName(operator))
            AccountAnalytics.reportClickEvent(eventPage)
            finish()
        })
        dataBinding.operatorText.text = operatorName
        dataBinding.smsLoginText.text =
                OperatorAgreement.getLoginService(this, operator.getOperatorName())
        loginViewModel.mobileOperator = operator
        ruleViewModel.mobileOperator = operator
        AccountLoggerState.setActive(true)
        dataBinding.titleText.setOnClickListener {
            val eventPage = accessPage
            eventPage.setElementName("change")
            eventPage.setAgree(ruleViewModel.isAgreed)
            eventPage.setCarrierName(MobileOperator.getStaticsOperatorName(operator))
            AccountAnalytics.reportClickEvent(eventPage)
            // Unlike the early fallbacks, switching to SMS keeps this screen open; firstPage is
            // cleared before the session is put into the intent.
            loginSession.firstPage = false
            goToSmsLogin()
        }
        dataBinding.loginButton.setOnClickListener {
            // requireAgreement runs startLogin only once agreement is given; the click is reported
            // either way, with the agreement state read right after the call.
            ruleViewModel.requireAgreement(this) {
                startLogin(operator)
            }
            val eventPage = accessPage
            eventPage.setElementName("login_auth")
            eventPage.setAgree(ruleViewModel.isAgreed)
            eventPage.setCarrierName(MobileOperator.getStaticsOperatorName(operator))
            AccountAnalytics.reportClickEvent(eventPage)
        }
        val eventPage = accessPage
        eventPage.setAgree(ruleViewModel.isAgreed)
        eventPage.setCarrierName(MobileOperator.getStaticsOperatorName(operator))
        AccountAnalytics.reportAccountView(eventPage)
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        beginTransaction.commit()
    }

    private fun startLogin(operator: MobileOperator) {
        // A null result means no base token was obtained, so the error dialog is shown and its
        // callback falls back to SMS login.
        loginViewModel.fetchBaseToken(this, operator, "full")
                .observe(this, Observer<LoginResult?> { result ->
                    if (result == null) {
                        loginViewModel.showQuickLoginError(
                                this@AccountCloudDiskLoginActivity
                        ) {
                            loginSession.firstPage = false
                            goToSmsLogin()
                        }
                    } else {
                        // A non-null token result goes to the combined quick login and cloud disk
                        // OAuth step, whose failure callback opens SMS login without finishing
                        // this screen.
                        loginViewModel.performQuickLoginAndOauthCloudDisk(
                                this@AccountCloudDiskLoginActivity, operator, result, null, false
                        ) {
                            loginSession.firstPage = false
                            goToSmsLogin()
                        }
                    }
                })
    }

    private fun goToSmsLogin() {
        val intent = Intent(this, AccountCloudDiskLoginSMSActivity::class.java)
        // The SMS activity receives the same session object under "login_session", including its
        // current firstPage value.
        intent.putExtra("login_session", loginSession)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // The key-back click is reported after the default back handling, using the operator
        // stored in loginViewModel during onLoginSessionReady.
        super.onBackPressed()
        val eventPage = accessPage
        eventPage.setElementName("key_back")
        eventPage.setAgree(ruleViewModel.isAgreed)
        eventPage.setCarrierName(MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator))
        AccountAnalytics.reportClickEvent(eventPage)
    }

    /**
     * Finishing this screen gives the base class RESULT_CANCELED as the result code.
     */
    override fun getFinishCode(): Int {
        return Activity.RESULT_CANCELED
    }

    override val loginViewModelClass: Class<AccountQuickLoginViewModel>
        get() = AccountQuickLoginViewModel::class.java

    override fun getUiMode(): Int {
        return 18
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with setActive(true) in onLoginSessionReady, so the logger state is only active
        // while this screen exists.
        AccountLoggerState.setActive(false)
    }
}
