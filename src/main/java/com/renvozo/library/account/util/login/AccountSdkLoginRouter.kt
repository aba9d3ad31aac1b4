/*
 * Picks a login screen and opens it, based on the caller's builder or session, the last saved
 * login history, SSO state, the quick-login phone and feature flags. `login` and `startLogin` run
 * an ordered chain of checks, and each branch ends in one start call and returns. `routeLogin` and
 * `resolveReason` handle the fallback, storing a reason code and an optional JSON condition on the
 * session before the platform screen opens. Most paths end in `startLoginActivity`, which tracks
 * the first entry, then shows a fragment in an existing half-screen host or starts the activity
 * for the numeric type. The setters change the session in place, so later screens see those
 * changes.
 */
package com.renvozo.library.account.util.login

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginRecentActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity
import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity
import com.renvozo.library.account.activity.screen.fragment.ScreenFragmentHost
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.DefaultLoginScene
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil

/**
 * Stateless router: every decision is read fresh from the helpers and flags on each call, and the
 * caller's session object carries the results.
 */
object AccountSdkLoginRouter {

    /**
     * Opens the ad login screen with the first available login type that comes after [currentLoginType].
     */
    @JvmStatic
    fun startAdLogin(
        context: Context,
        adLoginSession: AdLoginSession,
        currentLoginType: Int,
        needTrack: Boolean = false
    ) {
        val quickPhone: String = QuickLoginPhoneHelper.getQuickLoginPhone(context)
        val bean = AccountSdkUserHistoryUtil.getLastAdLoginHistory()
        // Type 3 is the default; the branches are tested in order, so a lower `currentLoginType`
        // tries the earlier options first. Example: -1 with an SSO bean gives 0; 0 with the
        // device-password flag and a stored history password gives 1; 1 with an empty quick phone
        // gives 4; 1 with a quick phone stays 3; 3 or higher always gives 4.
        var loginType = 3
        if (currentLoginType < 0 && AccountSdkLoginSsoUtil.currentBean != null) {
            loginType = 0
        } else if (currentLoginType < 1 && AccountFeatureFlags.isDevicePasswordEnabled() && !TextUtils.isEmpty(bean?.devicePassword)) {
            loginType = 1
        } else if (currentLoginType >= 3 || TextUtils.isEmpty(quickPhone)) {
            loginType = 4
        }
        // the SSO account is the same as the history account: use the history login instead
        if (loginType == 0 && AccountFeatureFlags.isDevicePasswordEnabled() && !TextUtils.isEmpty(bean?.devicePassword)
            && AccountSdkLoginSsoUtil.getCurrentUid() == bean?.uid
        ) {
            loginType = 1
        }
        // Tracking runs after the SSO-to-history override, so the event records the type that is
        // actually shown.
        if (needTrack) {
            AccountApi2.trackEvent("C0A0L1", loginType, SceneType.AD_HALF_SCREEN)
        }
        // A host that can swap fragments keeps the user in the same screen instead of stacking a
        // new activity.
        if (context is ScreenFragmentHost) {
            context.showFragment(AccountSdkAdLoginScreenActivity.createFragment(loginType))
        } else {
            AccountSdkAdLoginScreenActivity.start(context, adLoginSession, loginType)
        }
    }

    private fun log(msg: String) {
        AccountSdkLog.debug("AccountSdkLoginRouter: $msg")
    }

    @JvmStatic
    fun login(context: Context, loginBuilder: LoginBuilder) {
        // The builder is turned into a log string only when debug logging is on.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            log("login $loginBuilder")
        }
        // Only the SMS_LOGIN and PHONE scenes bypass the normal chain; a null or any other scene
        // falls through to `startLogin`.
        val scene = loginBuilder.defaultLoginScene
        if (scene != null) {
            when (scene) {
                DefaultLoginScene.SMS_LOGIN -> {
                    startSmsLogin(context, LoginSession(loginBuilder), null)
                    return
                }

                DefaultLoginScene.PHONE -> {
                    // History routing with SMS allowed here can only end in quick-phone or SMS
                    // login, never the platform screen.
                    startLoginWithHistory(
                        context,
                        LoginSession(loginBuilder),
                        null, AccountSdkUserHistoryUtil.getLastLoginHistory()
                    )
                    return
                }

                else -> {
                }
            }
        }
        startLogin(context, LoginSession(loginBuilder))
    }

    fun startLoginWithHistory(
        context: Context,
        loginSession: LoginSession,
        requestFragment: Fragment?,
        bean: AccountSdkUserHistoryBean? = null
    ) {
        // Passing `allowSmsLogin = true` means `routeLogin` never reaches its platform fallback
        // from this entry point.
        routeLogin(context, loginSession, requestFragment, bean, true)
    }

    private fun routeLogin(
        context: Context,
        loginSession: LoginSession,
        requestFragment: Fragment?,
        bean: AccountSdkUserHistoryBean?,
        allowSmsLogin: Boolean
    ) {
        val phone = loginSession.phoneExtra
        val quickPhone: String = QuickLoginPhoneHelper.getQuickLoginPhone(context)
        if (!TextUtils.isEmpty(quickPhone)) {
            // The phone compared with the quick-login phone is chosen in this order: the session's
            // phone extra, then the history phone, else the quick phone itself. Example: with no
            // extra and no history phone, the quick phone is compared with itself, along with the
            // session's current phone.
            var tempPhone = quickPhone
            if (phone != null && !phone.phoneNumber.isNullOrEmpty()) {
                tempPhone = phone.phoneNumber
            } else if (bean != null && !bean.phone.isNullOrEmpty()) {
                tempPhone = bean.phone
            }
            val isQuickLoginBySamePhone = QuickLoginPhoneHelper.isSamePhoneExcluding(
                quickPhone,
                tempPhone,
                loginSession.getCurrentPhone()
            )
            if (isQuickLoginBySamePhone) {
                // The quick phone must be stored on the session before the screen opens, because
                // the quick-login screen reads it from there.
                loginSession.setQuickPhone(quickPhone)
                startQuickPhoneLogin(context, loginSession, requestFragment)
                return
            }
        }
        // With SMS disallowed, the flow records a reason and opens the platform screen. This is
        // the only exit of this method that writes a reason.
        if (allowSmsLogin) {
            startSmsLogin(context, loginSession, requestFragment)
            return
        }
        resolveReason(
            loginSession,
            AccountFeatureFlags.isOfflineLoginPreferred(),
            bean != null,
            !TextUtils.isEmpty(bean?.devicePassword),
            AccountSdkPlatform.isThirdLogin(bean?.platform, AccountSdkFacade.getClientConfigs())
        )
        startPlatformLogin(context, loginSession, requestFragment)
    }

    /**
     * Every caller passes the offline-login-preferred flag as `preferredPhone`. Example:
     * preferred, history enabled and a history entry gives "2". Not preferred, history enabled, a
     * history entry, a device password and silent login on gives "0" together with the JSON of the
     * flags. With no history and SMS enabled, the result is "6".
     */
    private fun resolveReason(
        loginSession: LoginSession,
        preferredPhone: Boolean,
        lockHaveHistory: Boolean,
        devicePassword: Boolean,
        isThirdLogined: Boolean
    ) {
        val loginHistoryEnable = AccountFeatureFlags.isLoginHistoryEnabled()
        val result = if (preferredPhone) {
            if (loginHistoryEnable) {
                if (lockHaveHistory) "2" to null else "1" to null
            } else {
                "3" to null
            }
        } else {
            // The flag map is built only on the non-preferred branch and is serialized only when
            // the result is "0"; every other result leaves the condition null.
            val applicationName = mapOf(
                "preferredPhone" to preferredPhone,
                "loginHistoryEnable" to loginHistoryEnable,
                "lockHaveHistory" to lockHaveHistory,
                "isThirdLogined" to isThirdLogined,
                "devicePassword" to devicePassword,
                "silentLoginStatus" to AccountFeatureFlags.isSilentLoginEnabled()
            )
            if (loginHistoryEnable && lockHaveHistory) {
                if (devicePassword) {
                    if (AccountFeatureFlags.isSilentLoginEnabled()) {
                        "0" to AccountSdkJsonUtil.toJson(applicationName)
                    } else {
                        "4" to null
                    }
                } else {
                    "5" to null
                }
            } else if (AccountFeatureFlags.isSmsLoginEnabled()) {
                "6" to null
            } else {
                "0" to AccountSdkJsonUtil.toJson(applicationName)
            }
        }
        // Both setters always run, so a null condition clears any condition left from an earlier
        // resolution on the same session.
        loginSession.setReason(result.first)
        loginSession.setCondition(result.second)
    }

    private fun startQuickPhoneLogin(context: Context, loginSession: LoginSession, requestFragment: Fragment?) {
        startLoginActivity(context, 3, requestFragment, loginSession)
    }

    @JvmStatic
    fun startLoginWithoutSso(context: Context, requestFragment: Fragment?, loginSession: LoginSession) {
        // Turning off SSO and VIP-only makes `startLogin` skip the recent and SSO branches and go
        // straight to history-based routing.
        loginSession.isEnableSso = false
        loginSession.setOnlyShowVip(false)
        startLogin(context, loginSession, requestFragment)
    }

    @JvmStatic
    fun startLogin(context: Context, loginSession: LoginSession, requestFragment: Fragment? = null) {
        val onlyShowVip = loginSession.getOnlyShowVip()
        // With VIP-only set, the recent screen opens if any SSO or VIP account exists. Otherwise
        // the flag is cleared so the rest of the chain and later screens treat the session as
        // normal.
        if (onlyShowVip) {
            if (AccountSdkFacade.hasSsoAccount() || AccountSdkFacade.hasVipAccount()) {
                startRecentLogin(context, requestFragment, loginSession)
                return
            }
            loginSession.setOnlyShowVip(false)
        }
        val bean = AccountSdkUserHistoryUtil.getLastLoginHistory()
        val hasHistoryPassword = !TextUtils.isEmpty(bean?.devicePassword)
        // A history password counts for SSO only if the entry is marked for the recent list and
        // the device-password feature is on.
        val hasHistorySsoPassword = bean?.isShowInRecent == true && AccountFeatureFlags.isDevicePasswordEnabled() && hasHistoryPassword
        val preferredOfflineLogin = AccountFeatureFlags.isOfflineLoginPreferred()

        val isOffline = AccountSdkFacade.isOffline()

        // The recent-accounts screen requires being online, offline login not preferred, SSO and
        // history enabled, and either a usable history password or at least one SSO bean.
        if (!isOffline && !preferredOfflineLogin && loginSession.isEnableSso) {
            if (loginSession.isEnableHistory && (hasHistorySsoPassword || AccountSdkLoginSsoUtil.getBeanList(false).isNotEmpty())) {
                startRecentLogin(context, requestFragment, loginSession)
                return
            }
        }
        if (loginSession.isEnableSso) {
            val currentSsoBean = AccountSdkLoginSsoUtil.currentBean
            if (currentSsoBean != null) {
                // When the history's device password belongs to the same uid as the current SSO
                // account, the SSO screen is skipped and routing continues from the history entry.
                if (hasHistorySsoPassword && AccountSdkLoginSsoUtil.getCurrentUid() == bean?.uid) {
                    // ignore
                } else {
                    startSsoLogin(context, loginSession)
                    return
                }
            }
        }

        val hasLoginHistory = bean != null

        // With no history entry, the flow goes straight to the platform screen if offline login is
        // preferred; otherwise `routeLogin` runs, with SMS allowed only when its flag is on.
        if (bean == null) {
            if (preferredOfflineLogin) {
                resolveReason(loginSession, preferredOfflineLogin, hasLoginHistory, hasHistoryPassword, false)
                startPlatformLogin(context, loginSession, requestFragment)
            } else {
                routeLogin(context, loginSession, requestFragment, bean, AccountFeatureFlags.isSmsLoginEnabled())
            }
            return
        }
        val phone = bean.phone
        val email = bean.email
        val platform = bean.platform
        loginSession.email = email
        val configs = AccountSdkFacade.getClientConfigs()

        // An email-platform history skips every check below and opens email login.
        if (AccountSdkPlatform.EMAIL.value != platform) {
            if (AccountSdkPlatform.isThirdLogin(platform, configs)) {
                // `&&` binds tighter than `||`, so silent login counts only when a history
                // password exists. Any of these conditions also needs SSO or history enabled.
                if ((isOffline || preferredOfflineLogin || AccountFeatureFlags.isSilentLoginEnabled() && hasHistoryPassword)
                    && (loginSession.isEnableSso || loginSession.isEnableHistory)
                ) {
                    resolveReason(loginSession, preferredOfflineLogin, hasLoginHistory, hasHistoryPassword, true)
                    startPlatformLogin(context, loginSession, requestFragment)
                    return
                }
                routeLogin(context, loginSession, requestFragment, bean, AccountFeatureFlags.isSmsLoginEnabled())
                return
            }
            if (!TextUtils.isEmpty(phone)) {
                val quickPhone: String = QuickLoginPhoneHelper.getQuickLoginPhone(context)
                // Quick login is chosen when a quick phone exists and either the session's current
                // phone is set and differs from it, or no current phone is set and the quick phone
                // matches the history phone. Otherwise SMS login opens.
                if (quickPhone.isNotEmpty() && (!TextUtils.isEmpty(loginSession.getCurrentPhone()) && !QuickLoginPhoneHelper.isSamePhone(
                        quickPhone,
                        loginSession.getCurrentPhone()
                    ) || TextUtils.isEmpty(loginSession.getCurrentPhone()) && QuickLoginPhoneHelper.isSamePhone(
                        quickPhone,
                        phone
                    ))
                ) {
                    loginSession.setQuickPhone(quickPhone)
                    startQuickPhoneLogin(context, loginSession, requestFragment)
                    return
                }
                startSmsLogin(context, loginSession, requestFragment)
                return
            }
            // A history entry with no phone and no email, while online, is routed like a missing
            // history. An entry that has an email, or any entry while offline, falls through to
            // email login.
            if (TextUtils.isEmpty(email) && !AccountSdkFacade.isOffline()) {
                if (preferredOfflineLogin) {
                    resolveReason(loginSession, preferredOfflineLogin, hasLoginHistory, hasHistoryPassword, false)
                    startPlatformLogin(context, loginSession, requestFragment)
                } else {
                    routeLogin(context, loginSession, requestFragment, bean, AccountFeatureFlags.isSmsLoginEnabled())
                }
                return
            }
        }
        startEmailLogin(context, loginSession)
    }

    @JvmStatic
    fun startQuickLogin(context: Context, requestFragment: Fragment?, loginSession: LoginSession) {
        // A quick-login phone takes precedence over SMS, and SMS over the platform screen; the
        // platform fallback gets reason "6" unless the session already has a reason.
        if (!TextUtils.isEmpty(QuickLoginPhoneHelper.getQuickLoginPhone(context))) {
            loginSession.setQuickPhone(QuickLoginPhoneHelper.getQuickLoginPhone(context))
            startLoginActivity(context, 3, requestFragment, loginSession)
            return
        }
        if (AccountFeatureFlags.isSmsLoginEnabled()) {
            startLoginActivity(context, 4, requestFragment, loginSession)
            return
        }
        startPlatformLogin(context, loginSession, requestFragment)
    }

    private fun startSsoLogin(context: Context, loginSession: LoginSession) {
        // The SSO screen always gets a null request fragment, even in half-screen mode.
        startLoginActivity(context, 0, null, loginSession)
    }

    private fun startRecentLogin(context: Context, requestFragment: Fragment?, loginSession: LoginSession) {
        startLoginActivity(context, 14, requestFragment, loginSession)
    }

    private fun startSmsLogin(context: Context, loginSession: LoginSession, requestFragment: Fragment?) {
        startLoginActivity(context, 4, requestFragment, loginSession)
    }

    /**
     * Login types: 0 SSO, 2 platform, 3 quick phone, 4 SMS, 14 recent accounts.
     */
    @JvmStatic
    fun startLoginActivity(
        context: Context,
        loginType: Int,
        requestFragment: Fragment?,
        loginSession: LoginSession
    ) {
        val ui = loginSession.ui
        // Only the first entry into login is tracked, with the half- or full-screen scene taken
        // from the session's UI mode.
        if (loginSession.getFirstEnterLogin()) {
            val sceneType = if (ui == UI.HALF_SCREEN) {
                SceneType.HALF_SCREEN
            } else {
                SceneType.FULL_SCREEN
            }
            AccountApi2.trackEvent("C0A0L1", loginType, sceneType)
        }
        if (ui == UI.HALF_SCREEN) {
            // If the caller is already the half-screen host, the login fragment is swapped in
            // place instead of a new screen activity being started.
            if (context is AccountSdkLoginScreenActivity) {
                context.showLoginFragment(loginType, requestFragment, loginSession)
            } else {
                AccountSdkLoginScreenActivity.start(context, loginSession, loginType)
            }
        } else {
            // A type not listed here starts nothing on the full-screen path.
            when (loginType) {
                4 -> AccountSdkLoginSmsActivity.start(context, loginSession)
                3 -> AccountSdkLoginActivity.start(context, loginSession)
                14 -> AccountSdkLoginRecentActivity.start(context, loginSession)
                0 -> AccountSdkLoginSsoActivity.start(context, loginSession)
                2 -> AccountSdkPlatformLoginActivity.start(context, loginSession)
            }
        }
    }

    /**
     * Email and phone login bypass `startLoginActivity`, so they get no first-entry tracking and
     * ignore the half-screen mode.
     */
    fun startEmailLogin(context: Context, loginSession: LoginSession) {
        AccountSdkLoginEmailActivity.launch(context, loginSession)
    }

    fun startPhoneLogin(context: Context, loginSession: LoginSession) {
        AccountSdkLoginPhoneActivity.start(context, loginSession)
    }

    fun startPlatformLogin(context: Context, loginSession: LoginSession, requestFragment: Fragment?) {
        val reason = loginSession.getReason()
        // A reason set earlier, for example by `resolveReason`, is kept; "6" is filled in only
        // when none exists.
        if (reason.isNullOrEmpty()) {
            loginSession.setReason("6")
        }
        startLoginActivity(context, 2, requestFragment, loginSession)
    }
}
