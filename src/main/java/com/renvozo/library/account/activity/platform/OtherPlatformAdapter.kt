package com.renvozo.library.account.activity.platform

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.util.display.DimenUtils

/**
 * The login platforms a login page offers besides its own: the first ones as the page's list rows
 * ([getPlatforms]), the rest as icons in [container]. A tap, once the user agreed to the rules,
 * opens the phone or email login, or starts the platform's login through the app's platform
 * login handler.
 */
class OtherPlatformAdapter(
    private val activity: FragmentActivity,
    private val fragment: Fragment?,
    private val container: ViewGroup,
    private val ruleViewModel: AccountSdkRuleViewModel,
    private val loginSession: LoginSession?
) {
    private var platforms: List<AccountSdkPlatform> = emptyList()
    private var otherPlatforms: List<AccountSdkPlatform> = emptyList()

    /**
     * The third-party platforms the app leaves on (the facade's list names those it turned off),
     * in the order of their weight for the page's language, without [exclude]: the first [count]
     * become the list rows and the others the icons.
     */
    fun setLayout(count: Int, exclude: AccountSdkPlatform?) {
        val off = AccountSdkFacade.getAvailablePlatforms(AccountSdkFacade.getClientConfigs())
        val all = AccountSdkPlatform.values().filter {
            AccountSdkPlatform.isThirdPartAccount(it.value) && it !in off && it != exclude
        }.sortedBy { if (ruleViewModel.isChineseOnly) it.weight.first else it.weight.second }
        platforms = all.take(count)
        otherPlatforms = all.drop(count)
        showIcons()
    }

    fun getPlatforms(): List<Any> = platforms

    fun isOtherPlatformHidden(): Boolean = otherPlatforms.isEmpty()

    /** The platform of the last login, whose label says so. */
    fun getLabelStyle(): AccountSdkPlatform? {
        val last = AccountSdkUserHistoryUtil.getLastLoginHistory()?.platform ?: return null
        return AccountSdkPlatform.values().firstOrNull { it.value == last }
    }

    /**
     * Icons in [container] for the login ways the app leaves on (third-party platforms, phone and
     * email), without those in [exclude] (the page's own), in the order of their weight, from the
     * [start]th on.
     */
    fun showPlatforms(start: Int, exclude: List<AccountSdkPlatform>) {
        val off = AccountSdkFacade.getAvailablePlatforms(AccountSdkFacade.getClientConfigs())
        val own = listOf(AccountSdkPlatform.SMS, AccountSdkPlatform.PHONE_PASSWORD, AccountSdkPlatform.EMAIL)
        otherPlatforms = AccountSdkPlatform.values().filter {
            (AccountSdkPlatform.isThirdPartAccount(it.value) || it in own) && it !in off && it !in exclude
        }.sortedBy { if (ruleViewModel.isChineseOnly) it.weight.first else it.weight.second }.drop(start)
        showIcons()
    }

    private fun showIcons() {
        container.removeAllViews()
        val size = DimenUtils.dpToPx(40f)
        for (platform in otherPlatforms) {
            val icon = ImageView(activity)
            AccountSdkPlatform.setImageResource(platform, icon)
            icon.contentDescription = platform.value
            container.addView(icon, LinearLayout.LayoutParams(size, size))
            bindPlatformClick(platform, icon)
        }
    }

    fun bindPlatformClick(platform: AccountSdkPlatform, view: View) {
        view.setOnClickListener {
            ruleViewModel.requireAgreement(activity) { login(platform) }
        }
    }

    private fun login(platform: AccountSdkPlatform) {
        val session = loginSession ?: LoginSession(LoginBuilder(UI.FULL_SCREEN))
        when (platform) {
            AccountSdkPlatform.SMS -> AccountSdkLoginRouter.startLoginActivity(activity, 4, fragment, session)
            AccountSdkPlatform.PHONE_PASSWORD -> AccountSdkLoginRouter.startPhoneLogin(activity, session)
            AccountSdkPlatform.EMAIL -> AccountSdkLoginRouter.startEmailLogin(activity, session)
            else -> AccountSdkFacade.getLoginHandler()?.let {
                it.onPrepare(activity)
                it.onLoginStart(activity, null, platform, platform.code)
            }
        }
    }
}
