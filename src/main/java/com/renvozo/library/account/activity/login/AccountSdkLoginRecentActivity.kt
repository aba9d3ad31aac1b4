/*
 * Shows a full-screen list of recent accounts and SSO entries and turns taps on it into login,
 * clear, switch-account or back actions. When the login session is ready, it sizes the list from
 * the screen height in dp, hands every click to the recent view model, and routes history and SSO
 * logins through the agreement check in ruleViewModel. It then reports the page view, puts the
 * agreement fragment in place, and fades a bottom divider as the list scrolls. Back presses and
 * taps are reported both to AccountAnalytics and to AccountApi2.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.PhoneHistoryBinding
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.util.display.DimenUtils

/**
 * 最近登录列表页
 */
class AccountSdkLoginRecentActivity : BaseAccountLoginActivity<PhoneHistoryBinding, AccountSdkRecentViewModel>() {

    companion object {
        /**
         * The session travels as the "login_session" extra. FLAG_ACTIVITY_NEW_TASK is added only
         * for a non-Activity context, because Android refuses to start an activity from one
         * without it.
         */
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginRecentActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * This 14 is the same number passed as the page id string "14" to every AccountApi2 report
     * below.
     */
    override fun getFinishCode() = 14

    override val loginViewModelClass: Class<AccountSdkRecentViewModel> = AccountSdkRecentViewModel::class.java

    override val topBar get() = dataBinding.topBar

    override val loginBgView get() = dataBinding.logoImage

    override fun getUiMode() = 0

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_recent_activity
    }

    override fun onLoginSessionReady(loginSession: LoginSession) {
        loginViewModel.setScreenName(ScreenName.RECENT)
        val adapter = loginViewModel.createAdapter(loginSession.getOnlyShowVip())
        val density: Float = getResources().getDisplayMetrics().density
        val heightPixels = getResources().getDisplayMetrics().heightPixels
        // Screen height in dp picks the list height: a 1920 px screen at density 3.0 is 640 dp,
        // which is neither below 640 nor above 700, so the list gets 240 dp.
        val dpHeight = heightPixels / density
        val recyclerViewHeight = DimenUtils.dpToPx(
            if (dpHeight < 640) {
                200f
            } else if (dpHeight > 700) {
                290f
            } else {
                240f
            }
        )
        // Minimum and maximum are the same value, so the list keeps this one height however many
        // rows it holds.
        dataBinding.recyclerView.setMinimumHeight(recyclerViewHeight)
        dataBinding.recyclerView.maxHeight = recyclerViewHeight
        dataBinding.recyclerView.setAdapter(adapter)

        // 注册：清除历史登录账号
        dataBinding.titleText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checks below read the adapter and historyBean after handleBack returns. With
                // three rows or fewer, the list's max height drops to 0 and the divider is hidden.
                // The title is disabled once historyBean is null, and the screen closes when the
                // adapter has no data beans left.
                loginViewModel.handleBack(this@AccountSdkLoginRecentActivity, null, loginSession)
                if (adapter.itemCount <= 3) {
                    dataBinding.recyclerView.maxHeight = 0
                    dataBinding.dividerBottom.visibility = View.GONE
                }
                dataBinding.titleText.isEnabled = loginViewModel.historyBean != null
                if (adapter.dataBeans.isEmpty()) {
                    finish()
                }
                AccountAnalytics.reportFullClick(
                    screenName = ScreenName.RECENT,
                    elementName = "clear",
                    isAgree = ruleViewModel.isAgreed
                )
            }
        })
        // Sets the same starting enabled state that the clear handler sets again after each tap.
        dataBinding.titleText.isEnabled = loginViewModel.historyBean != null

        // 注册：登录其他账号
        dataBinding.subTitleText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AccountAnalytics.reportFullClick(
                    screenName = ScreenName.RECENT,
                    elementName = "login_other",
                    isAgree = ruleViewModel.isAgreed
                )
                // The tap is reported first, then the view model starts phone login with this same
                // session.
                loginViewModel.loginWithPhone(this@AccountSdkLoginRecentActivity, null, loginSession)
            }
        })

        // 注册：返回
        dataBinding.topBar.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The screen is finished first, and the click is still reported with the current
                // agreement state.
                finish()
                AccountAnalytics.reportFullClick(
                    screenName = ScreenName.RECENT,
                    elementName = "back",
                    isAgree = ruleViewModel.isAgreed
                )
            }
        })

        // 注册：最近登录列表
        loginViewModel.onHistoryLoginClickListener = (object :
            AccountSdkRecentViewModel.OnHistoryLoginClickListener {
            override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                AccountAnalytics.reportFullClick(
                    screenName = ScreenName.RECENT,
                    elementName = "history",
                    isAgree = ruleViewModel.isAgreed
                )
                // The event is sent twice, once to AccountAnalytics and once as the page click
                // with code "C14A2L1S2".
                AccountApi2.reportPageClick(
                    this@AccountSdkLoginRecentActivity,
                    SceneType.FULL_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S2"
                )
                // Device-password login runs only inside the agreement gate. The lambda given to
                // loginByDevicePassword opens quick login with the same session and then closes
                // this screen.
                ruleViewModel.requireAgreement(this@AccountSdkLoginRecentActivity) {
                    loginViewModel.loginByDevicePassword(this@AccountSdkLoginRecentActivity, historyBean, null) {
                        AccountSdkLoginRouter.startQuickLogin(this@AccountSdkLoginRecentActivity, null, loginSession)
                        finish()
                    }
                }
            }
        })

        // 注册：SSO 登录
        loginViewModel.onSsoItemClickListener = (object :
            AccountSdkRecentViewModel.OnSsoItemClickListener {
            override fun onClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                AccountAnalytics.reportFullClick(
                    screenName = ScreenName.RECENT,
                    elementName = "sso",
                    loginAppName = ssoLoginData.app_name
                )
                AccountApi2.reportPageClick(
                    this@AccountSdkLoginRecentActivity,
                    SceneType.FULL_SCREEN,
                    "14",
                    "2",
                    "C14A2L1S3"
                )
                ruleViewModel.requireAgreement(this@AccountSdkLoginRecentActivity) {
                    // Behind the same agreement gate, SSO login starts with the chosen app's data
                    // and false as its last argument. The analytics event above sends the app name
                    // and no agreement flag.
                    loginViewModel.loginBySso(this@AccountSdkLoginRecentActivity, ssoLoginData, null, false)
                }
            }
        })

        // 埋点
        val page = accessPage
        // The agreement state is taken once, when the session becomes ready, and sent with the
        // page view.
        page.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(page)
        AccountApi2.reportPageView(this, "14", loginSession.fromScene, "C14A1L1")

        // 初始化协议勾选按钮
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val agreeRuleFragment = AccountAgreeRuleFragment()
        fragmentTransaction.replace(R.id.fragment_agree_rule_content, agreeRuleFragment)
        // The fragment goes into fragment_agree_rule_content. commit() only schedules the
        // transaction, so the fragment is attached later, not inside this call.
        fragmentTransaction.commit()

        // 根据列表滚动位置更新底部遮罩
        dataBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // 更新底部遮罩（透明度与可见性）
            private fun updateMask() {
                val view = dataBinding.recyclerView
                val layoutManager = view.layoutManager as LinearLayoutManager
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                // Once the last row is on screen, the divider's alpha is that row's overhang
                // divided by the divider's height. With a row bottom of 1050, a list bottom of
                // 1000 and a divider 100 tall, alpha is 0.5; when the row sits flush with the
                // list, alpha is 0. If the row's view can't be found, the method returns without
                // changing visibility.
                if (lastPosition == adapter.itemCount - 1) {
                    layoutManager.findViewByPosition(lastPosition)?.let {
                        dataBinding.dividerBottom.alpha = (it.bottom - dataBinding.recyclerView.bottom + 0f) / dataBinding.dividerBottom.height
                    } ?: return
                } else {
                    dataBinding.dividerBottom.alpha = 1f
                }

                // Direction 1 means downward. The divider shows only while more content lies
                // below.
                if (dataBinding.recyclerView.canScrollVertically(1)) {
                    dataBinding.dividerBottom.visibility = View.VISIBLE
                } else {
                    dataBinding.dividerBottom.visibility = View.GONE
                }
            }

            // Both a change in scroll state and each scroll step recompute the mask, so it stays
            // correct when a fling stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                updateMask()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateMask()
            }
        })
    }

    override fun onBackPressed() {
        // The default back handling runs first, then the key press is reported to both channels
        // with code "C14A2L1S1".
        super.onBackPressed()
        AccountAnalytics.reportFullClick(
            screenName = ScreenName.RECENT,
            elementName = "key_back",
            isAgree = ruleViewModel.isAgreed
        )
        AccountApi2.reportPageClick(
            this,
            SceneType.FULL_SCREEN,
            "14",
            "2",
            "C14A2L1S1"
        )
    }
}
