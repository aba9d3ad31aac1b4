/*
 * Shows the half-screen one-tap login for the detected mobile carrier, with SMS login, third-party
 * platforms and the agreement text alongside it. newInstance puts the LoginSession into the
 * arguments. onViewCreated detects the operator, gives it to both view models, wires the title,
 * help, SMS and quick-login buttons, reports the page, and embeds the platform-login and agreement
 * child fragments. A quick-login tap passes the agreement check, then fetchBaseToken: a null token
 * shows an error, otherwise performQuickLogin runs, and both receive SMS login as the fallback.
 * The logger-state flag is switched on in onViewCreated and off in onDestroyView.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Observer
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.AbsQuickLoginBinding
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.platform.PlatformActionHelper
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.OperatorDetector
import com.renvozo.library.account.util.login.LoginSession

class QuickLoginFragment :
    BaseBindingAccountLoginFragment<AbsQuickLoginBinding, AccountQuickLoginViewModel>(),
    AccountSdkKeyDownFragment {

    companion object Factory {
        /**
         * Stores the session under the "login_session" key, so it travels in the fragment's
         * arguments and is restored with them when the fragment is recreated.
         */
        fun newInstance(loginSession: LoginSession): QuickLoginFragment {
            return QuickLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("login_session", loginSession)
                }
            }
        }
    }

    override fun getLoginViewModelClass(): Class<AccountQuickLoginViewModel> =
        AccountQuickLoginViewModel::class.java

    override fun getLayoutId(): Int = R.layout.account_sdk_quick_login_dialog

    override fun getFragmentUiMode(): Int {
        return 3
    }

    /**
     * Reports the back action before leaving. When the screen host has no previous page for this
     * fragment, or no host is attached, the base class handles back.
     */
    override fun onBackPressed() {
        AccountApi2.reportPageView(
            activity, "10", loginSession.fromScene,
            "C10A2L1S4", MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator)
        )
        val callback = getScreenHost()
        // 可以返回上一个页面的处理
        // 部分页面，比如注册登录页，判断是否有回退页面，如果没有则退出登录注册流程
        if (callback != null && callback.canGoBack(this)) {
            callback.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Pairs with setActive(true) in onViewCreated; when operator detection fails, that call is
     * skipped but this one still runs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AccountLoggerState.setActive(false)
    }


    /**
     * Only reports the key press to both analytics channels and returns false; unlike the close
     * button, it does not call onBackPressed itself.
     */
    override fun onKeyDown(keycode: Int, event: KeyEvent?): Boolean {
        AccountAnalytics.reportHalfClick(
            ScreenName.QUICK,
            "key_back",
            ruleViewModel.isAgreed,
            MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator)
        )
        AccountApi2.reportPageClick(
            activity, SceneType.HALF_SCREEN, "10", "2",
            "C10A2L1S5", MobileOperator.getStaticsOperatorName(loginViewModel.mobileOperator)
        )
        return false
    }


    /**
     * Observes the token request for the view lifecycle. A null token ends in showQuickLoginError
     * and a real one continues into performQuickLogin, and both get smsLoginAction as the way over
     * to SMS login.
     */
    private fun loginWithOperator(
        activity: BaseAccountSdkActivity,
        currentOperator: MobileOperator
    ) {
        AccountApi2.reportPageClick(
            activity, SceneType.HALF_SCREEN, "10", "2", "C10A2L1S1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        loginViewModel.fetchBaseToken(
            activity,
            currentOperator,
            "half"
        ).observe(viewLifecycleOwner, Observer { loginResult ->
            loginResult ?: run {
                loginViewModel.showQuickLoginError(activity, smsLoginAction)
                return@Observer
            }
            loginViewModel.performQuickLogin(
                activity,
                currentOperator,
                loginResult,
                null,
                false,
                smsLoginAction
            )
        })
    }

    /**
     * Lets the view model's callbacks open SMS login as a plain function, without needing a
     * reference to this fragment.
     */
    private val smsLoginAction: () -> Unit = {
        requestSmsLogin()
    }

    /**
     * Pushes SmsLoginFragment with this fragment's session only from the SMS platform action's
     * start callback; with no screen host, nothing is pushed.
     */
    private fun requestSmsLogin() {
        PlatformActionHelper.execute(
            activity, AccountSdkPlatform.SMS,
            object : PlatformActionHelper.StartCallback {
                override fun start() {
                    val callback = getScreenHost()
                    callback?.goNext(
                        this@QuickLoginFragment, SmsLoginFragment.newInstance(
                            loginSession
                        )
                    )
                }
            })
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // Without a detected operator the fragment backs out at once and skips all set-up below,
        // including the view-model operator fields and the logger flag.
        val currentOperator = OperatorDetector.getCurrentOperator(activity) ?: run {
            onBackPressed()
            return
        }
        // On the first page of the flow, the title's back image becomes the close icon.
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountSdkHelpUtil.closeIconRes())
        }
        // Both view models get the operator here, and onBackPressed and onKeyDown later read it
        // back from loginViewModel for reporting.
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.mobileOperator = currentOperator
        ruleViewModel.mobileOperator = currentOperator
        AccountLoggerState.setActive(true)
        //设置title
        dataBinding.titleView.setOnCloseListener(View.OnClickListener {
            AccountAnalytics.reportHalfClick(
                ScreenName.QUICK,
                "back",
                ruleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
            onBackPressed()
        })
        // The help button is added only when help is enabled, and it opens the help center through
        // launchWithPhone with fixed arguments.
        if (AccountSdkHelpUtil.isHelpEnabled()) {
            dataBinding.titleView.setRightImageAndListener(AccountSdkHelpUtil.helpIconRes(),
                View.OnClickListener {
                    AccountAnalytics.reportHalfClick(
                        ScreenName.QUICK,
                        "help",
                        ruleViewModel.isAgreed,
                        MobileOperator.getStaticsOperatorName(currentOperator)
                    )
                    AccountSdkHelpCenterActivity.launchWithPhone(
                        it.context,
                        1,
                        "86", ""
                    )
                })
        }
        //设置登录方式
        dataBinding.headerBinding.smsLoginButton.setOnClickListener(View.OnClickListener {
            AccountAnalytics.reportHalfClick(
                ScreenName.QUICK,
                "phone",
                ruleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
            AccountApi2.reportPageClick(
                activity, SceneType.HALF_SCREEN, "10", "2",
                "C10A2L1S3", MobileOperator.getStaticsOperatorName(currentOperator)
            )
            // Takes the same route as the smsLoginAction handed to the view model.
            requestSmsLogin()
        })
        // loginWithOperator runs only if requireAgreement invokes the block it is given. A null
        // activity makes the tap report and do nothing more.
        dataBinding.headerBinding.quickLoginButton.setOnClickListener(View.OnClickListener {
            AccountAnalytics.reportHalfClick(
                ScreenName.QUICK,
                "login",
                ruleViewModel.isAgreed,
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
            (activity as BaseAccountSdkActivity?)?.let {
                ruleViewModel.requireAgreement(it) {
                    loginWithOperator(it, currentOperator)
                }
            }
        })
        AccountApi2.reportPageView(
            activity, "10", loginSession.fromScene,
            "C10A1L1", MobileOperator.getStaticsOperatorName(currentOperator)
        )
        //上报页面展示
        accessPage.let {
            // The agreement state and carrier name must be set on the access page before
            // reportAccountView sends it.
            it.setAgree(ruleViewModel.isAgreed)
            it.setCarrierName(MobileOperator.getStaticsOperatorName(currentOperator))
            AccountAnalytics.reportAccountView(it)
        }

        //设置第三方登录
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fly_platform_login,
                AccountPlatformExpandableFragment.getInstance(
                    loginSession
                )
            )
            .commit()
        //设置协议文案
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
            .commit()
    }

}
