package com.renvozo.library.account.util

import com.renvozo.library.account.R
import com.renvozo.library.account.open.AccountSdkFacade

/**
 * The login screens' top bar: its icons, margin and title colour, taken from the app's account
 * theme where it sets them (0 keeps the layout's own).
 */
object AccountSdkHelpUtil {

    /**
     * Set when an agreement page has been opened from a login screen.
     */
    @JvmField
    var webPageOpened = false

    /**
     * The help centre is the library's own screen, so its button is always offered.
     */
    @JvmStatic
    fun isHelpEnabled(): Boolean = true

    /**
     * The app's account theme asks for no Material top bar, so the screens keep their own.
     */
    @JvmStatic
    fun isMdTopBarEnabled(): Boolean = false

    /**
     * List rows that lead to a further list show their arrow.
     */
    @JvmStatic
    fun isArrowEnabled(): Boolean = true

    @JvmStatic
    fun helpIconRes(): Int = R.drawable.accountsdk_help_ic

    @JvmStatic
    fun lightBackIconRes(): Int = R.drawable.accountsdk_back_light_ic

    @JvmStatic
    fun darkBackIconRes(): Int = R.drawable.accountsdk_back_dark_ic

    @JvmStatic
    fun closeIconRes(): Int = R.drawable.accountsdk_close_ic

    /** The agreement check box: filled when ticked. */
    @JvmStatic
    fun getAgreeRuleIconRes(): Int = R.drawable.accountsdk_agree_rule_ic

    /**
     * No icon for every bar's back button is set.
     */
    @JvmStatic
    fun leftIconRes(): Int = 0

    /** The icon the cloud-disk screens show for the app (0: the app's own launcher icon). */
    fun getAppIconRes(): Int = 0

    /**
     * No margin for the bars' buttons is set.
     */
    @JvmStatic
    fun margin(): Int = 0

    /**
     * The title takes the theme's text colour.
     */
    @JvmStatic
    fun titleColorRes(): Int = AccountSdkFacade.getAccountConfig()?.contentTextColor ?: 0
}
