/*
 * Offers one-tap SSO login for the account held in AccountSdkLoginSsoUtil.currentBean, and closes
 * at once if there is none. onViewCreated fills in the icon, the name and a highlighted app-name
 * title, registers this fragment as the click listener and adds the agreement-rule child fragment.
 * onClick dispatches by view id. The login button runs loginViewModel.loginBySso behind
 * ruleViewModel.requireAgreement, the switch link routes to login without SSO, and close finishes
 * the fragment. Clicks and the back key record analytics through AccountAnalytics and AccountApi2.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.AbsSsoScreenBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AccountTextUtils
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession

class ScreenSsoFragment : BaseBindingAccountLoginFragment<AbsSsoScreenBinding, AccountSdkRecentViewModel>(), View.OnClickListener
    , AccountSdkKeyDownFragment {
    companion object {
        fun newInstance(loginSession: LoginSession): ScreenSsoFragment {
            val fragment = ScreenSsoFragment()
            val bundle = Bundle()
            bundle.putParcelable("login_session", loginSession)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getFragmentUiMode(): Int {
        return 0
    }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_screen_sso_fragment

    // A single handler serves every view this fragment registers, and each branch is chosen by the
    // clicked view's id.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_login_close -> {
                AccountAnalytics.reportHalfClick(
                    ScreenName.SSO,
                    "back",
                    ruleViewModel.isAgreed
                )
                AccountApi2.trackEvent(
                    activity,
                    SceneType.HALF_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S3"
                )
                finishFragment()
            }
            R.id.tv_login_switch -> {
                AccountApi2.trackEvent(
                    activity,
                    SceneType.HALF_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S2"
                )
                // Here activity is only null-checked, not cast. Note that the switch event has
                // already been tracked before this early return.
                val activity = activity ?: return
                AccountSdkLoginRouter.startLoginWithoutSso(activity, this, loginSession)
                AccountAnalytics.reportHalfClick(
                    ScreenName.SSO,
                    "login_other",
                    ruleViewModel.isAgreed
                )
            }
            R.id.btn_login_sso -> {
                // Re-reads currentBean at click time instead of using the bean checked in
                // onViewCreated, so a null bean at that moment stops the login below.
                val bean = AccountSdkLoginSsoUtil.currentBean
                AccountAnalytics.reportHalfClick(
                    ScreenName.SSO,
                    "login",
                    ruleViewModel.isAgreed,
                    null,
                    null,
                    bean?.app_name
                )
                AccountApi2.trackEvent(
                    activity,
                    SceneType.HALF_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S1"
                )
                val activity = activity as BaseAccountSdkActivity?
                if (activity == null || bean == null) {
                    return
                }
                val run = { loginViewModel.loginBySso(activity, bean, null, false) }
                ruleViewModel.requireAgreement(activity, run)
            }
        }
    }

    // Logs the back key to both analytics sinks and returns false without finishing the fragment.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AccountAnalytics.reportHalfClick(
            ScreenName.SSO,
            "key_back",
            ruleViewModel.isAgreed
        )
        AccountApi2.trackEvent(
            activity,
            SceneType.HALF_SCREEN,
            "5",
            "2",
            "C5A2L1S3"
        )
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dataBean = AccountSdkLoginSsoUtil.currentBean

        // Without a current SSO bean there is nothing to show, so the fragment finishes before any
        // listener or view is set up.
        if (dataBean == null) {
            finishFragment()
            return
        }
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountSdkHelpUtil.closeIconRes())
        }
        loginViewModel.setScreenName(ScreenName.SSO)
        dataBinding.btnLoginSso.setOnClickListener(this)
        dataBinding.tvLoginSwitch.setOnClickListener(this)
        AccountImageUtils.loadImage(dataBinding.ivIcon, dataBean.icon, R.drawable.accountsdk_default_head_ic)
        dataBinding.tvLoginName.text = AccountTextUtils.formatScreenName(dataBean.screen_name)
        val appName = dataBean.app_name
        if (!TextUtils.isEmpty(appName)) {
            // This default highlight wraps the app name in a font tag that Html.fromHtml later
            // renders.
            var color = "<font color=\"#4085FA\">$appName</font>"
            //跟着配置文件走
            val config = AccountSdkFacade.getAccountConfig()
            if (config != null) {
                val configKey = config.highlightColorRes
                // A highlightColorRes of 0 means no resource is configured, so the default color
                // stays.
                if (configKey != 0) {
                    val colorInt = ContextCompat.getColor(view.context, configKey)
                    // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six uppercase
                    // hex digits; for example, 0xFF00A0FF becomes "#00A0FF".
                    val formatColor = String.format("#%06X", 0xFFFFFF and colorInt)
                    color = "<font color=\"$formatColor\">$appName</font>"
                }
            }
            // The formatted string embeds the font tag, and fromHtml turns it into styled text.
            // When appName is empty, the title keeps its layout text.
            val text = resources.getString(R.string.accountsdk_login_sso_msg_tip, color)
            dataBinding.tvSsoTitle.text = Html.fromHtml(text)
        }
        val accessPage = accessPage
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
        AccountApi2.trackEvent(
            activity,
            SceneType.HALF_SCREEN,
            "5",
            "1",
            "C5A1L1"
        )

        // Unlike the iv_login_close branch, this close action only finishes the fragment and
        // records no events.
        dataBinding.titleView.setOnCloseListener {
            finishFragment()
        }

        // The null check keeps a second AccountAgreeRuleFragment from being added when the child
        // fragment already exists in the container.
        if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                .commit()
        }
    }

}
