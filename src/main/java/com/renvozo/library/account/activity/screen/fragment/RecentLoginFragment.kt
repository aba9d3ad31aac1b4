/*
 * Shows a half-screen, horizontal list of recent login accounts and sends each choice to a login
 * path on the shared AccountSdkRecentViewModel. All wiring happens in onViewCreated. The view
 * model builds the adapter and receives two click listeners from this fragment: history items lead
 * to device-password login and SSO items lead to SSO login, and both are gated through
 * ruleViewModel.requireAgreement. The clear-history, other-login and close controls either call
 * the view model or finish the fragment. Each user action also records analytics through
 * AccountApi2 and AccountAnalytics, and the agreement rules UI sits in a child fragment.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.AbsHalfScreenListBinding
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession

class RecentLoginFragment :
    BaseBindingAccountLoginFragment<AbsHalfScreenListBinding, AccountSdkRecentViewModel>(),
    AccountSdkKeyDownFragment {
    companion object {
        /**
         * Stores the session under the "login_session" argument key, the same key
         * ScreenSsoFragment.newInstance uses.
         */
        fun newInstance(loginSession: LoginSession): RecentLoginFragment {
            val fragment = RecentLoginFragment()
            val bundle = Bundle()
            bundle.putParcelable(
                "login_session",
                loginSession
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getFragmentUiMode(): Int {
        return 14
    }

    override fun getLayoutId(): Int {
        return R.layout.account_sdk_login_screen_recent_fragment
    }

    /**
     * Performs no navigation itself: it logs the back press to both analytics sinks and returns
     * false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AccountApi2.trackEvent(
            activity,
            SceneType.HALF_SCREEN,
            "14",
            "2",
            "C14A2L1S1"
        )
        AccountAnalytics.reportHalfClick(
            ScreenName.RECENT,
            "key_back",
            ruleViewModel.isAgreed
        )
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When this screen is the first page, the title's back button shows the close icon
        // instead.
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountSdkHelpUtil.closeIconRes())
        }
        dataBinding.titleView.setSubTitle(getString(R.string.account_sdk_click_rect_to_login))
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        loginViewModel.setScreenName(ScreenName.RECENT)
        // The adapter is kept as a local so the clear-history listener can read its dataBeans
        // later.
        val adapter = loginViewModel.createAdapter(loginSession.getOnlyShowVip())

        dataBinding.recyclerView.adapter = adapter

        dataBinding.tvClearHistory.setOnClickListener {
            val activity = activity as BaseAccountSdkActivity?
            if (activity != null) {
                // An empty adapter means no items remain, so this screen is removed from the host
                // before handleBack runs; handleBack runs in both cases.
                if (adapter.dataBeans.size == 0) {
                    registerWithHostActivity()
                }
                loginViewModel.handleBack(activity, this, loginSession)
                // Re-reads historyBean after handleBack, so the button is disabled once the view
                // model no longer holds a history entry.
                dataBinding.tvClearHistory.isEnabled = loginViewModel.historyBean != null
                AccountAnalytics.reportHalfClick(
                    ScreenName.RECENT,
                    "clear",
                    ruleViewModel.isAgreed
                )
            }
        }
        // Sets the starting state before any click, using the same rule as the click handler.
        dataBinding.tvClearHistory.isEnabled = loginViewModel.historyBean != null
        dataBinding.tvLoginOther.setOnClickListener {
            val activity = activity as BaseAccountSdkActivity?
            if (activity != null) {
                AccountAnalytics.reportHalfClick(
                    ScreenName.RECENT,
                    "login_other",
                    ruleViewModel.isAgreed
                )
                loginViewModel.loginWithPhone(activity, this, loginSession)
            }
        }
        dataBinding.titleView.setOnCloseListener {
            AccountApi2.trackEvent(
                activity,
                SceneType.HALF_SCREEN,
                "14",
                "2",
                "C14A2L1S1"
            )
            // The fragment is finished before the "back" click is reported, so the report runs
            // after finishFragment returns.
            finishFragment()
            AccountAnalytics.reportHalfClick(
                ScreenName.RECENT,
                "back",
                ruleViewModel.isAgreed
            )
        }
        loginViewModel.onHistoryLoginClickListener = (object : AccountSdkRecentViewModel.OnHistoryLoginClickListener {
            override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                AccountApi2.trackEvent(
                    activity,
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S2"
                )
                AccountAnalytics.reportHalfClick(
                    ScreenName.RECENT,
                    "history",
                    ruleViewModel.isAgreed
                )
                val activity = activity as BaseAccountSdkActivity?
                if (activity != null) {
                    // The login is passed as a lambda rather than started here, so it runs only if
                    // and when requireAgreement invokes it.
                    val run = { startHistoryLogin(activity, historyBean) }
                    ruleViewModel.requireAgreement(activity, run)
                }
            }
        })
        loginViewModel.onSsoItemClickListener = (object : AccountSdkRecentViewModel.OnSsoItemClickListener {
            override fun onClick(dataBean: AccountSdkLoginSsoCheckBean.DataBean) {
                AccountAnalytics.reportHalfClick(
                    ScreenName.RECENT,
                    "sso",
                    ruleViewModel.isAgreed,
                    loginAppName = dataBean.app_name
                )
                AccountApi2.trackEvent(
                    activity,
                    SceneType.HALF_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S3"
                )
                val activity = activity as BaseAccountSdkActivity?
                if (activity != null) {
                    // Passes null and false as the last two loginBySso arguments, the same values
                    // ScreenSsoFragment uses for its login button.
                    val run = {
                        loginViewModel.loginBySso(
                            activity,
                            dataBean,
                            null,
                            false
                        )
                    }
                    ruleViewModel.requireAgreement(activity, run)
                }
            }
        })
        // Reads the accessPage property once into a local so the agree flag is set on the same
        // object that is reported.
        val accessPage = accessPage
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
        AccountApi2.reportPageView(
            activity,
            "14",
            loginSession.fromScene,
            "C14A1L1"
        )

        dataBinding.recyclerView.layoutManager =
            object : LinearLayoutManager(view.context, HORIZONTAL, false) {
                override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                    super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                    val first = findFirstVisibleItemPosition()
                    // Reserve extra screen widths of layout space while one of the first three items leads
                    if (first < 3) {
                        // Index 1 of extraLayoutSpace is the end-side extra space. For example,
                        // first = 0 gives 3 screen widths and first = 2 gives 1 width; from
                        // position 3 on, the value from super is kept.
                        extraLayoutSpace[1] = (3 - first) * resources.displayMetrics.widthPixels
                    }
                }
            }
        // replace is used, so each call to onViewCreated puts a new AccountAgreeRuleFragment in
        // the container in place of any existing one.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commit()
    }

    /**
     * Does nothing when the activity does not implement ScreenFragmentHost; otherwise it asks the
     * host to remove this screen.
     */
    private fun registerWithHostActivity() {
        (activity as? ScreenFragmentHost)?.removeScreen(this)
    }

    private fun startHistoryLogin(
        activity: BaseAccountSdkActivity,
        historyBean: AccountSdkUserHistoryBean
    ) {
        // The trailing lambda removes this screen first and then opens quick login with the same
        // session.
        loginViewModel.loginByDevicePassword(activity, historyBean, null) {
            registerWithHostActivity()
            AccountSdkLoginRouter.startQuickLogin(activity, this, loginSession)
        }
    }

}
