package com.renvozo.library.account.util

import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AccountUserBean

/**
 * The signed-in user's stored profile.
 */
object AccountSdkUserInfoUtil {

    /** Puts a refreshed name and avatar into the signed-in user's stored profile. */
    @JvmStatic
    fun updateScreenNameAndAvatar(screenName: String?, avatar: String?) {
        val session = AccountSdkFacade.getSessionToken()
        val login = AppInfoUtil.getLoginConnectBean(session) ?: return
        val user = AccountSdkJsonUtil.fromJson(login.user_ex, AccountUserBean::class.java) ?: return
        user.screen_name = screenName
        user.avatar = avatar
        login.user_ex = AccountSdkJsonUtil.toJson(user)
        AppInfoUtil.saveLoginConnectBean(login, session)
    }
}
