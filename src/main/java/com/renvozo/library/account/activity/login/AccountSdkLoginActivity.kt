package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.createConfiguration
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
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
     * Passed to the quick-login failure handling, so a dialog item choice falls back to SMS login.
     */
    private val onDialogItemClick: () -> Unit = { startSmsLogin() }

    override val uiMode: Int
        get() = 3

    override val loginViewModelClass: Class<AccountQuickLoginViewModel>
        get() = AccountQuickLoginViewModel::class.java

    override val topBar: AccountSdkNewTopBar
        get() = binding.topBar

    override val loginBgView: ImageView
        get() = binding.logoImage

    override fun getLayoutId(): Int = R.layout.accountsdk_login_quick_activity

    override fun initView(loginSession: LoginSession) {
        val operator: MobileOperator? = OperatorDetector.detect(this@AccountSdkLoginActivity)
        // No carrier detected means one-tap login can't work, so close the page and skip all setup
        // below.
        if (null == operator) {
            finish()
            return
        }
        binding.sloganView.visibility = View.VISIBLE
        loginViewModel.setMobileOperator(operator)
        ruleViewModel.setOperator(operator)

        // Paired with setActive(false) in onDestroy. If the early finish above ran, this line is
        // skipped but onDestroy still clears the state.
        AccountLoggerState.setActive(true)
        binding.topBar.apply {
            setRightImageResource(AccountSdkHelpUtil.getHelpIconRes())
            setOnBackClickListener {
                AccountAnalytics.reportFullClick(
                    ScreenName.QUICK,
                    "back",
                    ruleViewModel.isAgreed(),
                    MobileOperator.getStaticsOperatorName(operator)
                )
                AccountApi2.reportClick(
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
        if (AccountSdkHelpUtil.isShowHelp()) {
            binding.topBar.setRightImageAndListener(AccountSdkHelpUtil.getHelpIconRes()) {
                AccountAnalytics.reportFullClick(
                    ScreenName.QUICK,
                    "help",
                    ruleViewModel.isAgreed(),
                    MobileOperator.getStaticsOperatorName(operator)
                )
                AccountSdkHelpCenterActivity.start(this@AccountSdkLoginActivity, 1, "86", "")
            }
        }

        binding.quickLoginLayout.smsLoginButton.setOnClickListener {
            AccountAnalytics.reportAccountClick(loginViewModel.createAccessPage().apply {
                elementName = "phone"
                agree = ruleViewModel.isAgreed()
                carrierName = MobileOperator.getStaticsOperatorName(operator)
            })
            AccountApi2.reportClick(
                this@AccountSdkLoginActivity,
                SceneType.FULL_SCREEN,
                "10",
                "2",
                "C10A2L1S3",
                MobileOperator.getStaticsOperatorName(operator)
            )
            startSmsLogin()
        }

        binding.quickLoginLayout.quickLoginButton.setOnClickListener {
            // startQuickLogin runs only through the checkAgree callback. The report below is sent
            // on every tap and records the agreement state read after checkAgree returns.
            ruleViewModel.checkAgree(this) { startQuickLogin(operator) }
            AccountAnalytics.reportFullClick(
                ScreenName.QUICK,
                "login",
                ruleViewModel.isAgreed(),
                MobileOperator.getStaticsOperatorName(operator)
            )
        }

        AccountApi2.reportPageShow(
            this@AccountSdkLoginActivity,
            "10",
            loginSession.getFromScene(),
            "C10A1L1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        //埋点
        //本机号码一键登录页曝光
        AccountAnalytics.reportAccountView(accessPage.apply {
            agree = ruleViewModel.isAgreed()
            carrierName = MobileOperator.getStaticsOperatorName(operator)
        })

        supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            // Allowing state loss keeps the commit from throwing if state was already saved before
            // initView runs.
            commitAllowingStateLoss()
        }

        // replace rather than add, so only one platform fragment sits in the container.
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.fly_platform_login,
                AccountPlatformExpandableFragment.newInstance(loginSession)
            )
            commitAllowingStateLoss()
        }
    }

    /**
     * super may finish the page, but both reports below still run. The operator comes from the
     * view model because initView's local is not in scope here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountAnalytics.reportFullClick(
            ScreenName.QUICK,
            "key_back",
            ruleViewModel.isAgreed(),
            MobileOperator.getStaticsOperatorName(loginViewModel.getMobileOperator())
        )
        AccountApi2.reportClick(
            this@AccountSdkLoginActivity,
            SceneType.FULL_SCREEN,
            "10",
            "2",
            "C10A2L1S5",
            MobileOperator.getStaticsOperatorName(loginViewModel.getMobileOperator())
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountLoggerState.setActive(false)
    }

    private fun startQuickLogin(operator: MobileOperator) {
        //免密登录
        AccountApi2.reportClick(
            this@AccountSdkLoginActivity,
            SceneType.FULL_SCREEN,
            "10",
            "2",
            "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(operator)
        )
        // Observed with this activity's lifecycle. A null result goes to failure handling with the
        // SMS fallback; otherwise the result completes login.
        loginViewModel.requestQuickLogin(this, operator, "full")
            .observe(this) { loginResult ->
                if (null == loginResult) {
                    loginViewModel.handleQuickLoginFailure(this@AccountSdkLoginActivity, onDialogItemClick)
                } else {
                    loginViewModel.quickLogin(
                        this, operator, loginResult, null, false, onDialogItemClick
                    )
                }
            }
    }

    private fun startSmsLogin() {
        PlatformActionHelper.execute(this, AccountSdkPlatform.SMS) {
            AccountSdkLoginSmsActivity.start(this, loginSession)
        }
    }

    private val zhCnLocale: Locale
        get() = AccountLanauageUtil.AccountLanuage.ZHCN.let {
            Locale(it.lanCode, it.countryCode)
        }

    /**
     * Forces zh-CN on every call whenever the language differs, e.g. an "en" configuration gets
     * the ZHCN locale. updateConfiguration changes the returned Resources in place, so later calls
     * see zh and skip the update.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            res.updateConfiguration(res.createConfiguration(zhCnLocale), res.displayMetrics)
        }
        return res
    }

    companion object {
        /**
         * The session travels under "login_session", so it must be Parcelable or Serializable for
         * putExtra to accept it.
         */
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginActivity::class.java)
            intent.putExtra("login_session", loginSession)
            // Starting an activity from a non-Activity context requires a new task, so the flag is
            // set only in that case.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
