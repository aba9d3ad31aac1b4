/*
 * Shows the full-screen platform login screen and sets it up in onLoginSessionReady once a
 * LoginSession is available. That step reports the page view, wires the top-bar back and optional
 * help actions, and builds the third-party list through loginViewModel from an
 * OtherPlatformAdapter. It then moves the slogan when exactly three items show and mounts the
 * agreement fragment. Each click handler reads ruleViewModel.isAgreed at click time, so the
 * reported agreement state is the current one.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.platform.OtherPlatformAdapter
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.PlatformLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.ExpandableFragmentBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

class AccountSdkPlatformLoginActivity :
    BaseAccountLoginActivity<ExpandableFragmentBinding, PlatformLoginViewModel>() {

    override fun getUiMode() = 0

    override fun getFinishCode() = 2

    override val loginViewModelClass = PlatformLoginViewModel::class.java

    override val topBar: AccountSdkNewTopBar get() = dataBinding.topBar

    override val sloganView: AccountSloganView get() = dataBinding.sloganView

    override val loginBgView: ImageView get() = dataBinding.sloganBackground

    /**
     * Runs the whole screen setup from the session. The reason and condition passed to the first
     * tracking call come from loginSession, so this must run after the session exists.
     */
    override fun onLoginSessionReady(loginSession: LoginSession) {
        AccountApi2.trackEventWithReason(this@AccountSdkPlatformLoginActivity,SceneType.FULL_SCREEN,"2",null,"C2A1L0",null,loginSession.getReason(),loginSession.getCondition())

        // The top-bar back reports to both AccountApi2 and AccountAnalytics, then finishes. The
        // system back key takes the separate path in onBackPressed.
        dataBinding.topBar.setOnBackClickListener(View.OnClickListener {
            AccountApi2.reportPageClick(this@AccountSdkPlatformLoginActivity,SceneType.FULL_SCREEN,"2","2","C2A2L8")
            AccountAnalytics.reportFullClick(
                ScreenName.PLATFORM,
                "back",
                ruleViewModel.isAgreed
            )
            finish()
        })

        // The help icon and its listener are attached only when help is enabled; otherwise the top
        // bar's right slot is left untouched.
        if (AccountSdkHelpUtil.isHelpEnabled()) {
            dataBinding.topBar.setRightImageAndListener(AccountSdkHelpUtil.helpIconRes(), View.OnClickListener {
                AccountAnalytics.reportFullClick(
                    ScreenName.PLATFORM,
                    "help",
                    ruleViewModel.isAgreed
                )
                AccountSdkHelpCenterActivity.launch(
                    this@AccountSdkPlatformLoginActivity,
                    7
                )
            })
        }

        // The same ruleViewModel and loginSession are handed to the adapter, so platform taps in
        // the secondary area share this screen's agreement state.
        val otherPlatformAdapter = OtherPlatformAdapter(
            this,
            null,
            dataBinding.platformFragment.otherPlatforms,
            ruleViewModel,
            loginSession
        )
        otherPlatformAdapter.setLayout(3, null)

        // Expanding is one-way: the platform list is shown and the expand row is hidden for the
        // rest of the screen's life.
        dataBinding.platformFragment.llyExpand.setOnClickListener {
            dataBinding.platformFragment.otherPlatforms.visibility = View.VISIBLE
            dataBinding.platformFragment.llyExpand.visibility = View.GONE
        }


        // When the adapter reports no other platforms, the whole secondary section is removed, and
        // the slogan adjustment below is skipped too.
        if (otherPlatformAdapter.isOtherPlatformHidden()) {
            dataBinding.platformFragment.root.visibility = View.GONE
        }

        // 如果只有3项,其下方需要有标准间距,即20dp.
        val adapter = loginViewModel.createThirdPartyAdapter(otherPlatformAdapter)
        dataBinding.recyclerView.adapter = adapter
        // Example: a list of 3 items with other platforms visible anchors the slogan's top to the
        // bottom of recyclerView with a 20dp margin; 2 or 4 items leave the XML layout as is.
        if (adapter.itemCount == 3 && !otherPlatformAdapter.isOtherPlatformHidden()) {
            val layoutParams = (dataBinding.sloganView.layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.apply {
                topMargin =
                    resources.getDimensionPixelOffset(R.dimen.account_sdk_20_dp)
                topToBottom = dataBinding.recyclerView.id
            }

            // Assigning layoutParams back makes the view re-layout with the changed margin and
            // constraint.
            dataBinding.sloganView.layoutParams = layoutParams
        }

        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
        // replace() swaps out any fragment already in the container, so running setup again does
        // not stack agreement fragments.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            ).commit()

    }

    override fun getLayoutId(): Int = R.layout.accountsdk_platform_login_activity

    /**
     * System back runs super first and then sends the same two back reports as the top-bar back
     * button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AccountApi2.reportPageClick(this@AccountSdkPlatformLoginActivity,SceneType.FULL_SCREEN,"2","2","C2A2L8")
        AccountAnalytics.reportFullClick(
            ScreenName.PLATFORM,
            "back",
            ruleViewModel.isAgreed
        )
    }


    companion object {
        fun start(context: Context, loginSession: LoginSession) {
            Intent(context, AccountSdkPlatformLoginActivity::class.java).apply {
                putExtra("login_session", loginSession)
                // Starting an Activity from a non-Activity context such as an Application requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(this)
            }
        }
    }
}
