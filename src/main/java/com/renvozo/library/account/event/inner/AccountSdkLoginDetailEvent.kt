package com.renvozo.library.account.event.inner

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/**
 * Details of a login's outcome (event id 9).
 */
class AccountSdkLoginDetailEvent(
    val status: Int,
    val loginMethod: String,
    val platform: String,
    val loginSuccessBean: AccountSdkLoginSuccessBean
)
