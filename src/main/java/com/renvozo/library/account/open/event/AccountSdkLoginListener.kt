package com.renvozo.library.account.open.event

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/**
 * Told of a choice the user made on a login dialog (the view's id: cancel, agree, log in another
 * way, log off), with the login it was about.
 */
interface AccountSdkLoginListener {
    fun onViewAction(
        id: Int,
        loginMethod: String,
        loginPlatform: String,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    )
}
