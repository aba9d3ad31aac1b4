/*
 * Shows a row for more ways to log in under a login page. When the row is tapped, or when the user
 * is logged in or must bind, it is replaced by a list of other platforms built by
 * AccountSdkOtherPlatformsHelper. The page number from the arguments picks the analytics screen
 * name, popup height, disabled platforms, display flag and login target. Arguments are read in
 * onViewCreated, so the click and helper paths depend on running after it.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.helper.AccountSdkOtherPlatformsHelper
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSessionViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkStatistics
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.login.PlatformLoginChecker
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.status.AccountSdkUserStatus
import com.renvozo.library.account.util.AccountSdkWindowUtils
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.util.display.DisplayUnits

class PlatformExpandableFragment : AccountSdkBaseFragment(), View.OnClickListener {

    /**
     * Lazy, and first read in onClick, after onViewCreated has set sceneType. In half-screen mode
     * it is shared with an AccountSdkBaseFragment parent if there is one, and otherwise kept on
     * this fragment. Other scenes share the activity's instance.
     */
    private val mRuleViewModel by lazy {
        when (sceneType) {
            SceneType.HALF_SCREEN -> ViewModelProvider(
                if (parentFragment is AccountSdkBaseFragment) parentFragment!! else this
            ).get(
                AccountSdkRuleViewModel::class.java
            )
            else -> ViewModelProvider(
                requireActivity()
            ).get(AccountSdkRuleViewModel::class.java)
        }
    }

    private fun getDisabledPlatforms(): MutableList<AccountSdkPlatform> {
        // Starts from the platforms that the H5 configs disable. Page 3 adds SMS, page 4 adds SMS
        // and PHONE_PASSWORD, and other pages add nothing.
        var list = AccountSdk.getDisabledPlatforms(AccountSdk.getH5AccountConfigs())
        when (page) {
            3 -> {
                list.add(AccountSdkPlatform.SMS)
            }
            4 -> {
                list.add(AccountSdkPlatform.SMS)
                list.add(AccountSdkPlatform.PHONE_PASSWORD)
            }
        }
        return list
    }

    /**
     * These hold their defaults until onViewCreated reads the arguments.
     */
    private var page: Int = 3
    private var sceneType: SceneType = SceneType.HALF_SCREEN
    /**
     * Set in onViewCreated from the activity-scoped AccountSdkSessionViewModel. Reading it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var loginSession: LoginSession
    private lateinit var llyExpand: LinearLayout
    private lateinit var otherPlatformsGroup: LinearLayout
    private var mobileOperator: MobileOperator? = null

    private fun getPopupHeight(): Int {
        // Height passed to the helper for each page: 7 gives 131, 8 gives 260, 4 gives 129, 5 and
        // 6 give 130, and 3 or any other page gives 128.
        return when (page) {
            7 -> {
                131
            }
            8 -> {
                260
            }
            4 -> 129
            5, 6 -> {
                130
            }
            else -> {
                128
            }
        }
    }

    private fun getScreenName(): ScreenName {
        // Pages 3, 5, 6, 7 and 8 have their own screen names. Page 4 and any other value report as
        // SMS.
        return when (page) {
            3 -> {
                ScreenName.QUICK
            }
            5 -> {
                ScreenName.PASSWORD
            }
            6 -> {
                ScreenName.PHONE_REGISTER
            }
            7 -> {
                ScreenName.EMAIL
            }
            8 -> {
                ScreenName.EMAIL_REGISTER
            }
            else -> {
                ScreenName.SMS
            }
        }
    }

    private fun isDisplayAllowed(): Boolean {
        // Page 3 always allows display and pages 7 and 8 never do. Every other page, including
        // unknown values, allows it only when server-side login is off.
        return when (page) {
            3 -> true
            4 -> !AccountSdk.isServerSideLogin()
            5 -> !AccountSdk.isServerSideLogin()
            6 -> !AccountSdk.isServerSideLogin()
            7, 8 -> false
            else -> !AccountSdk.isServerSideLogin()
        }
    }

    private fun showOtherPlatforms() {
        // Hidden for good, since nothing in this class makes the row visible again.
        llyExpand.visibility = View.GONE
        // The helper gets the AccountSdkBaseFragment parent when nested, or else this fragment,
        // plus the screen name, height and display flag derived from the page.
        val helper = AccountSdkOtherPlatformsHelper(
            requireActivity(),
            if (parentFragment is AccountSdkBaseFragment) parentFragment as AccountSdkBaseFragment else this,
            sceneType,
            getScreenName(),
            otherPlatformsGroup, null, null, null,
            getPopupHeight(),
            isDisplayAllowed(),
            mobileOperator
        )
        // getInt returns 0 when arguments exist but hold no margin, so the 40dp fallback applies
        // only when arguments is null.
        helper.setMargin(arguments?.getInt("margin") ?: DisplayUnits.dpToPx(40.0f))
        helper.setDisabledPlatforms(getDisabledPlatforms())
        helper.show()
    }

    /**
     * 导航进入登录页面
     */
    private fun navigateToLogin() {
        // Page 3 goes through PlatformLoginChecker for SMS. Once the checker calls start, it opens
        // ScreenFragment through the navigator, or the SMS activity when there is no navigator or
        // parent. Every other page opens the phone login activity directly.
        if (page == 3) {
            val activity = activity ?: return
            // A finishing activity never reaches the checker, so nothing starts while the page is
            // closing.
            if (activity.isFinishing) return

            PlatformLoginChecker.check(
                activity,
                AccountSdkPlatform.SMS,
                object : PlatformLoginChecker.Callback {
                    override fun start() {
                        val navigator = getNavigator()
                        if (navigator == null || parentFragment == null) {
                            //前往手机号登录页面
                            AccountSdkLoginScreenSmsActivity.start(
                                activity, loginSession
                            )
                        } else {
                            val fragment = ScreenFragment.create()
                            navigator.navigateTo(parentFragment, fragment)
                        }
                    }
                })
        } else {
            AccountSdkLoginPhoneActivity.start(activity, loginSession)
        }
    }

    private fun reportClickEvent() {
        // Only pages 3 and 4 send a statistics event, each with its own fixed codes.
        if (page == 3) {
            AccountSdkStatistics.reportEvent(
                SceneType.HALF_SCREEN,
                "10",
                "2",
                "C10A2L1S2"
            )
        } else if (page == 4) {
            AccountSdkStatistics.reportEvent(
                SceneType.HALF_SCREEN,
                "4",
                "2",
                "C4A2L1S2"
            )
        }
    }

    override fun onClick(v: View) {
        reportClickEvent()
        AccountAnalytics.trackClick(
            sceneType,
            getScreenName(),
            "more",
            mRuleViewModel.getSource(),
            mobileOperator?.let { MobileOperator.getStaticsOperatorName(it) }
        )
        // When binding is required, the tap leads to a login page instead of the platform list.
        // Otherwise, full-screen scenes adjust the window first.
        if (AccountSdkUserStatus.isBindRequired()
        ) {
            navigateToLogin()
        } else {
            if (sceneType == SceneType.FULL_SCREEN) {
                AccountSdkWindowUtils.adjustFullScreen(activity)
            }
            showOtherPlatforms()
        }
    }

    companion object {
        /**
         * Every factory passes its values only through arguments, so they survive recreation of
         * the fragment. The operator may be null.
         */
        fun newInstance(
            page: Int,
            sceneType: SceneType,
            margin: Int,
            mobileOperator: MobileOperator? = null
        ): PlatformExpandableFragment {
            val bundle = Bundle()
            bundle.putInt("page", page)
            bundle.putInt("margin", margin)
            bundle.putSerializable("scene_type", sceneType)
            bundle.putSerializable("operatorName", mobileOperator)
            val fragment = PlatformExpandableFragment()
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun createDefault(
            page: Int,
            sceneType: SceneType,
            margin: Int
        ): PlatformExpandableFragment {
            return newInstance(page, sceneType, margin)
        }

        @JvmStatic
        fun createWithOperator(
            page: Int,
            sceneType: SceneType,
            margin: Int,
            mobileOperator: MobileOperator?
        ): PlatformExpandableFragment {
            return newInstance(page, sceneType, margin, mobileOperator)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.accountsdk_platform_expandable_fullscreen_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sessionViewModel = ViewModelProvider(
            requireActivity()
        ).get(
            AccountSdkSessionViewModel::class.java
        )
        // A missing scene type falls back to HALF_SCREEN.
        sceneType = arguments?.getSerializable("scene_type") as SceneType? ?: SceneType.HALF_SCREEN
        loginSession = sessionViewModel.getLoginSession()
        // Below, page falls back to 3 only when arguments is null. A bundle without "page" gives
        // 0, which lands in every else branch: the SMS screen name and height 128.
        mobileOperator = arguments?.getSerializable("operatorName") as MobileOperator?
        page = arguments?.getInt("page") ?: 3
        otherPlatformsGroup = view.findViewById(R.id.other_platforms)
        val btnExpand = view.findViewById<TextView>(R.id.btn_expand)
        llyExpand = view.findViewById(R.id.lly_expand)
        llyExpand.setOnClickListener(this)
        // Only page 3 relabels the expand button; other pages keep the layout's text.
        if (page == 3) {
            btnExpand.text = getString(R.string.accountsdk_other_login_way_zh)
        }
        // Users who are logged in or must bind see the platform list at once, without tapping.
        if (AccountSdkUserStatus.isLoggedIn()
            || AccountSdkUserStatus.isBindRequired()
        ) {
            showOtherPlatforms()
        }
    }
}
