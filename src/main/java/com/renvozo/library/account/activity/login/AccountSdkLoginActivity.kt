/*
 * Full-screen one-tap login screen that, once a login session is ready, detects the device's
 * mobile carrier and closes at once if none is found. With a carrier it shares that operator with
 * both view models, wires the back, help, SMS and quick-login controls, reports a page view and
 * mounts the agreement and third-party platform fragments. Quick login asks the rule view model
 * for agreement first, then fetches a base token and either shows an error dialog or performs the
 * login. The error dialog and the SMS button both lead to the SMS login screen. Resources are
 * forced to the ZHCN locale, and the logger state is switched on when the session is ready and off
 * in onDestroy.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.LocaleConfigHelper
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.binding.QuickLoginBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.platform.PlatformActionHelper
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.OperatorDetector
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import java.util.Locale

/**
 * 快速登录页
 */
@Suppress("LeakingThis")
class AccountSdkLoginActivity : BaseAccountLoginActivity<QuickLoginBinding, AccountQuickLoginViewModel>() {

    /**
     * Held as one field so the error dialog after a failed token fetch and the quick-login call
     * hand the same SMS fallback action to the view model.
     */
    private val onDialogItemClick: () -> Unit = { startSmsLogin() }

    override fun getUiMode(): Int = 3

    override val loginViewModelClass: Class<AccountQuickLoginViewModel> = AccountQuickLoginViewModel::class.java

    override val topBar: AccountSdkNewTopBar
        get() = dataBinding.topBar

    override val loginBgView: ImageView
        get() = dataBinding.logoImage

    override fun getLayoutId(): Int = R.layout.accountsdk_login_quick_activity

    override fun onLoginSessionReady(loginSession: LoginSession) {
        // A null operator means no carrier was detected, so the screen closes without wiring any
        // views, mounting fragments or reporting a page view.
        val operator: MobileOperator? = OperatorDetector.getCurrentOperator(this@AccountSdkLoginActivity)
        if (null == operator) {
            finish()
            return
        }
        // The slogan is made visible only once a carrier is known.
        dataBinding.sloganView.visibility = View.VISIBLE
        // Both view models get the same operator; the back-key handler later reads it back from
        // loginViewModel because it has no local copy.
        loginViewModel.mobileOperator = operator
        ruleViewModel.mobileOperator = operator

        // Switched off again in onDestroy.
        AccountLoggerState.setActive(true)
        dataBinding.topBar.apply {
            if (AccountSdkHelpUtil.isHelpEnabled()) {
                setRightImageResource(AccountSdkHelpUtil.helpIconRes())
            }
            // The top-bar back arrow reports through two channels, the analytics click and the
            // server page-click call, before closing; the system back key is handled separately in
            // onBackPressed with its own element name and code.
            setOnBackClickListener {
                AccountAnalytics.reportFullClick(
                    ScreenName.QUICK,
                    "back",
                    ruleViewModel.isAgreed,
                    MobileOperator.getStaticsOperatorName(operator)
                )
                AccountApi2.reportPageClick(
                    this@AccountSdkLoginActivity,
                    SceneType.FULL_SCREEN,
                    "10",
                    "2",
                    "C10A2L1S4",
                    MobileOperator.getStaticsOperatorName(operator)
                )
                finish()
            }
        }
        if (AccountSdkHelpUtil.isHelpEnabled()) {
            // Only when help is enabled, tapping the right icon reports a help click with the
            // current agreement state and then opens the help center from this activity.
            dataBinding.topBar.setRightImageAndListener(AccountSdkHelpUtil.helpIconRes()) {
                AccountAnalytics.reportFullClick(
                    ScreenName.QUICK,
                    "help",
                    ruleViewModel.isAgreed,
                    MobileOperator.getStaticsOperatorName(operator)
                )
                AccountSdkHelpCenterActivity.launchWithPhone(this@AccountSdkLoginActivity, 1, "86", "")
            }
        }

        dataBinding.quickLoginLayout.smsLoginButton.setOnClickListener {
            AccountAnalytics.reportClickEvent(AccountAccessPage(SceneType.FULL_SCREEN.type, ScreenName.QUICK)
                .setElementName("phone")
                .setAgree(ruleViewModel.isAgreed)
                .setCarrierName(MobileOperator.getStaticsOperatorName(operator)))
            AccountApi2.reportPageClick(
                this@AccountSdkLoginActivity,
                SceneType.FULL_SCREEN,
                "10",
                "2",
                "C10A2L1S3",
                MobileOperator.getStaticsOperatorName(operator)
            )
            // Reporting happens first, then SMS login starts through the same path the error
            // dialog uses.
            startSmsLogin()
        }

        dataBinding.quickLoginLayout.quickLoginButton.setOnClickListener {
            // Quick login is started only from the callback handed to requireAgreement; the click
            // report below runs as soon as that call returns, so isAgreed reflects the state at
            // that moment.
            ruleViewModel.requireAgreement(this) { startQuickLogin(operator) }
            AccountAnalytics.reportFullClick(
                ScreenName.QUICK,
                "login",
                ruleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(operator)
            )
        }

        // The page view carries the session's fromScene, while the click reports use the fixed
        // SceneType.FULL_SCREEN.
        AccountApi2.reportPageView(
            this@AccountSdkLoginActivity,
            "10",
            loginSession.fromScene,
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        //埋点
        //本机号码一键登录页曝光
        AccountAnalytics.reportAccountView(accessPage.setAgree(ruleViewModel.isAgreed)
            .setCarrierName(MobileOperator.getStaticsOperatorName(operator)))

        // Both fragments use commitAllowingStateLoss, so the commit does not throw if the session
        // arrives after the activity state was saved, though such a transaction may not be
        // restored.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            commitAllowingStateLoss()
        }

        // Each container is filled with replace, so running this again swaps the fragment instead
        // of stacking a second one.
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.fly_platform_login,
                AccountPlatformExpandableFragment.getInstance(loginSession)
            )
            commitAllowingStateLoss()
        }
    }

    /**
     * super runs first, so finishing has already begun when the key-back click is reported; the
     * operator comes from loginViewModel, set in onLoginSessionReady.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.reportFullClick(
            ScreenName.QUICK,
            "key_back",
            ruleViewModel.isAgreed,
            MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator)
        )
        AccountApi2.reportPageClick(
            this@AccountSdkLoginActivity,
            SceneType.FULL_SCREEN,
            "10",
            "2",
            "C10A2L1S5",
            MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountLoggerState.setActive(false)
    }

    /**
     * The quick-login click is reported before the token fetch, so it is recorded even when the
     * fetch fails.
     */
    private fun startQuickLogin(operator: MobileOperator) {
        //免密登录
        AccountApi2.reportPageClick(
            this@AccountSdkLoginActivity,
            SceneType.FULL_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        // fetchBaseToken returns data observed with this activity as lifecycle owner; a null
        // result shows the quick-login error dialog with the SMS fallback, and any other result
        // goes to performQuickLogin along with the same fallback.
        loginViewModel.fetchBaseToken(this, operator, "full")
            .observe(this) { loginResult ->
                if (null == loginResult) {
                    loginViewModel.showQuickLoginError(this@AccountSdkLoginActivity, onDialogItemClick)
                } else {
                    loginViewModel.performQuickLogin(
                        this, operator, loginResult, null, false, onDialogItemClick
                    )
                }
            }
    }

    private fun startSmsLogin() {
        // The SMS screen is opened inside PlatformActionHelper.execute for the SMS platform rather
        // than directly, and receives the current loginSession.
        PlatformActionHelper.execute(this, AccountSdkPlatform.SMS) {
            AccountSdkLoginSmsActivity.start(this, loginSession)
        }
    }

    /**
     * Built anew on each read from the ZHCN language and country codes.
     */
    private val zhCnLocale: Locale
        get() = AccountLanauageUtil.AccountLanuage.ZHCN.let {
            Locale(it.lanCode, it.countryCode)
        }

    /**
     * Runs for every resource lookup; when the current language differs from the ZHCN code, the
     * shared Resources object is updated in place, so later calls find it matching and skip the
     * update. Only language is compared, so a locale with the ZHCN language but another country is
     * left as it is.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            res.updateConfiguration(LocaleConfigHelper.createConfiguration(res, zhCnLocale), res.displayMetrics)
        }
        return res
    }

    companion object {
        /**
         * The session travels as the "login_session" extra; a non-Activity context such as the
         * application context needs FLAG_ACTIVITY_NEW_TASK for startActivity, and assigning flags
         * replaces any others on the intent.
         */
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
