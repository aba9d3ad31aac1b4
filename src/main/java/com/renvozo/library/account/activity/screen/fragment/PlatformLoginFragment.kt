/*
 * Builds a half-screen login page that offers a list of login platforms, with a title bar, an
 * optional help icon and an agreement-rules child fragment. onViewCreated connects the platform
 * adapter to the recycler view through the login view model and reports a page view and a tracking
 * event. The close button and the hardware back key both report the click, then ask the screen
 * host to go back. When there is no host, or it refuses, the close button finishes the activity,
 * while the key handler returns false and leaves the key to its caller.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.platform.OtherPlatformAdapter
import com.renvozo.library.account.activity.viewmodel.PlatformLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.HalfScreenBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.login.LoginSession

class PlatformLoginFragment : BaseBindingAccountLoginFragment<HalfScreenBinding, PlatformLoginViewModel>(),
    AccountSdkKeyDownFragment {

    override fun getLoginViewModelClass() = PlatformLoginViewModel::class.java

    override fun getLayoutId() = R.layout.accountsdk_platform_login_dialog_fragment

    override fun getFragmentUiMode() = 2

    override fun onDestroy() {
        AccountApi2.trackEvent(activity, SceneType.HALF_SCREEN, "2", "2", "C2A2L8")
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On the first page there is nothing to return to, so the back arrow shows the close icon
        // instead.
        if (accessPage.isFirstPage()) {
            dataBinding.titleView.setBackImageResource(AccountSdkHelpUtil.closeIconRes())
        }
        loginViewModel.sceneType = SceneType.HALF_SCREEN
        // Steps back through the host when it allows it. With no host, or when canGoBack is false,
        // the whole activity is finished instead.
        dataBinding.titleView.setOnCloseListener {
            AccountAnalytics.reportHalfClick(ScreenName.PLATFORM, "back", ruleViewModel.isAgreed)
            val callback = getScreenHost()
            if (callback == null || !callback.canGoBack(this@PlatformLoginFragment)) {
                finishActivity()
                return@setOnCloseListener
            }
            callback.goBack()
        }
        // The help icon is added only when help is enabled; the request code 7 is passed through
        // to the help screen unchanged.
        if (AccountSdkHelpUtil.isHelpEnabled()) {
            dataBinding.titleView.setRightImageAndListener(AccountSdkHelpUtil.helpIconRes()
            ) { view ->
                AccountAnalytics.reportHalfClick(ScreenName.PLATFORM, "help", ruleViewModel.isAgreed)
                AccountSdkHelpCenterActivity.launch(view.context, 7)
            }
        }
        val otherPlatformAdapter =
            OtherPlatformAdapter(
                requireActivity(),
                this,
                dataBinding.platformFragment.otherPlatforms,
                ruleViewModel,
                loginSession
            )
        otherPlatformAdapter.setLayout(3, null)
        // This is one-way: the expand row hides itself after revealing the list, and nothing
        // collapses the list again.
        dataBinding.platformFragment.llyExpand.setOnClickListener { v ->
            dataBinding.platformFragment.otherPlatforms.visibility = View.VISIBLE
            dataBinding.platformFragment.llyExpand.visibility = View.GONE
        }
        // When the adapter reports the other platforms as hidden, the whole section goes, expand
        // row included.
        if (otherPlatformAdapter.isOtherPlatformHidden()) {
            dataBinding.platformFragment.root.visibility = View.GONE
        }
        dataBinding.recyclerView.adapter = loginViewModel.createThirdPartyAdapter(otherPlatformAdapter)
        // replace rather than add keeps a single rules fragment in the container when the view is
        // created again.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
        transaction.commit()
        val accessPage = accessPage
        // The agreement state is copied onto the access page first so that the reported view
        // carries it.
        accessPage.setAgree(ruleViewModel.isAgreed)
        AccountAnalytics.reportAccountView(accessPage)
        AccountApi2.trackEventWithReason(activity, SceneType.HALF_SCREEN,
            "2", null, "C2A1L0", null, loginSession.getReason(), loginSession.getCondition())
    }

    /**
     * Returns true only after the host has gone back. Otherwise it returns false so the activity
     * can handle the key, unlike the close button, which finishes the activity itself.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AccountAnalytics.reportHalfClick(ScreenName.PLATFORM, "key_back", ruleViewModel.isAgreed)
        val callback = getScreenHost()
        if (callback == null || !callback.canGoBack(this)) {
            return false
        }
        callback.goBack()
        return true
    }

    companion object {
        /**
         * Stores the session in the fragment arguments under the key login_session.
         */
        fun newInstance(loginSession: LoginSession): PlatformLoginFragment {
            val fragment = PlatformLoginFragment()
            val bundle = Bundle()
            bundle.putParcelable("login_session", loginSession)
            fragment.arguments = bundle
            return fragment
        }
    }
}
