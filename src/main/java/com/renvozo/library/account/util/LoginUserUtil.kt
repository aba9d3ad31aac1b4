package com.renvozo.library.account.util

import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AccountUserBean

/**
 * The signed-in user's stored profile as the account server last described it.
 */
object LoginUserUtil {

    /** Replaces the signed-in user's stored profile (user_ex of the login) with [user]; signed out, nothing. */
    @JvmStatic
    fun saveUser(user: AccountUserBean?) {
        val session = AccountSdkFacade.getSessionToken()
        val login = AppInfoUtil.getLoginConnectBean(session)
        if (user == null || !AppInfoUtil.isValid(login)) {
            return
        }
        login.user_ex = AccountSdkJsonUtil.toJson(user)
        AppInfoUtil.saveLoginConnectBean(login, session)
    }
}
