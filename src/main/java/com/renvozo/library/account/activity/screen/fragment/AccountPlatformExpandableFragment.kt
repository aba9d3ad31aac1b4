/*
 * Shows the other-login-ways section: a collapsed expand row that, when tapped, reveals a list of
 * login platforms rendered by OtherPlatformAdapter. The platform list comes from the client
 * configs plus entries added per loginType. Both the adapter and the click analytics read state
 * from an AccountSdkRuleViewModel owned by the topmost enclosing account fragment or by the
 * activity. onViewCreated builds the adapter and wires the expand click. It then uses feature
 * flags and the scene to decide whether the section is hidden, expanded up front or left
 * collapsed.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.platform.OtherPlatformAdapter
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.binding.AbsExpandBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.fragment.BaseAccountFragment
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.LoginSession

/**
 * 其它登录方式
 *
 */
class AccountPlatformExpandableFragment : AccountSdkBaseFragment<AbsExpandBinding>() {

    /**
     * Uses the same ancestor lookup as the adapter's parent, falling back to the activity when no
     * eligible ancestor fragment exists.
     */
    private val ruleViewModel by lazy {
        val target: ViewModelStoreOwner = findAccountParentFragment() ?: requireActivity()
        ViewModelProvider(target).get(
                AccountSdkRuleViewModel::class.java
        )
    }

    override fun getLayoutId(): Int = R.layout.account_platform_expandable_fragment

    private fun openMoreLoginPage() {
        // Only loginType 3 and 4 send a tracking event here; any other value does nothing.
        when (ruleViewModel.loginType) {
            3 -> {
                AccountApi2.trackEvent(activity, SceneType.HALF_SCREEN,
                    "10",
                    "2",
                    "C10A2L1S2")
            }
            4 -> {
                AccountApi2.trackEvent(activity, SceneType.HALF_SCREEN,
                    "4",
                    "2",
                    "C4A2L1S2")
            }
            else -> { }
        }
    }

    private fun showOtherPlatforms() {
        // One-way: hides the expand row and shows the platform list, and nothing here collapses it
        // again.
        dataBinding.llyExpand.visibility = View.GONE
        dataBinding.otherPlatforms.visibility = View.VISIBLE
    }

    private fun getAvailablePlatforms(): MutableList<AccountSdkPlatform> {
        val clientConfigs = AccountSdkFacade.getClientConfigs()
        val availablePlatforms: MutableList<AccountSdkPlatform> = AccountSdkFacade.getAvailablePlatforms(clientConfigs).toMutableList()
        // Extra entries are appended after the configured ones: 3 adds SMS, 4 adds SMS then
        // PHONE_PASSWORD, and any other value adds none.
        when (ruleViewModel.loginType) {
            3 -> {
                availablePlatforms.add(AccountSdkPlatform.SMS)
            }
            4 -> {
                availablePlatforms.add(AccountSdkPlatform.SMS)
                availablePlatforms.add(AccountSdkPlatform.PHONE_PASSWORD)
            }
            else -> {

            }
        }
        return availablePlatforms
    }

    private fun findAccountParentFragment(): BaseAccountFragment? {
        var fragment: Fragment? = parentFragment
        // Climbs while both the current fragment and its parent are BaseAccountFragment, ending at
        // the top of that chain. For example, activity > A > B > this starts at B and stops at A.
        // If the direct parent is not a BaseAccountFragment, the loop never runs and the as? cast
        // below yields null.
        while (fragment is BaseAccountFragment && fragment.parentFragment is BaseAccountFragment) {
            fragment = fragment.parentFragment
        }
        // A NewAccountSdkSmsInputFragment at the top is rejected, so callers fall back to the
        // activity or to this fragment.
        if (fragment is NewAccountSdkSmsInputFragment) {
            fragment = null
        }
        return fragment as? BaseAccountFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //其它平台登录部分始终使用 parent ViewModel
        val activity = requireActivity()
        val parent = findAccountParentFragment() ?: this
        // Null when the fragment was created without getInstance.
        val session = arguments?.getParcelable<LoginSession>("login_session")
        val wrapper = OtherPlatformAdapter(activity, parent, dataBinding.otherPlatforms, ruleViewModel, session)
        val platforms: MutableList<AccountSdkPlatform> = getAvailablePlatforms()
        wrapper.showPlatforms(0, platforms)
        dataBinding.llyExpand.setOnClickListener {
            openMoreLoginPage()
            val page = AccountAccessPage(ruleViewModel.sceneType, ruleViewModel.screenName)
            page.setElementName("more")
            page.setAgree(ruleViewModel.isAgreed)
            val mobileOperator = ruleViewModel.mobileOperator
            if (mobileOperator != null) {
                page.setCarrierName(MobileOperator.getStaticsOperatorName(ruleViewModel.mobileOperator))
            }
            AccountAnalytics.reportClickEvent(page)
            showOtherPlatforms()
        }
        if (ruleViewModel.isChineseOnly) {
            dataBinding.btnExpand.text = getString(R.string.accountsdk_other_login_way_zh)
        }
        val alwaysShowMultipleAccountEntranceHalfScreen = AccountFeatureFlags.isExpandedPlatformMode()
        val multipleAccountEntranceIsHidden = wrapper.isOtherPlatformHidden()

        // && binds tighter than ||. The section is hidden if the adapter reports the platforms as
        // hidden, or in HALF_SCREEN when the expanded-platform flag is on. With that flag on in
        // any other scene, or with default expansion enabled, it is expanded at once.
        if (multipleAccountEntranceIsHidden || ruleViewModel.sceneType == SceneType.HALF_SCREEN && alwaysShowMultipleAccountEntranceHalfScreen) {
            view.visibility = View.GONE
        } else if (AccountFeatureFlags.isDefaultExpanded() || alwaysShowMultipleAccountEntranceHalfScreen) {
            showOtherPlatforms()
        }
    }

    companion object {
        /**
         * Stores the session under login_session, the key onViewCreated reads back.
         */
        fun getInstance(loginSession: LoginSession): AccountPlatformExpandableFragment {
            val fragment = AccountPlatformExpandableFragment()
            Bundle().apply {
                putParcelable("login_session", loginSession)
            }.let {
                fragment.arguments = it
            }
            return fragment
        }
    }
}
