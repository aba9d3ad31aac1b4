package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

/**
 * What the switch-account list does with a row: log in with its account, or delete it (edit mode).
 */
interface UserHistoryActionListener {
    fun onItemClick(accountSdkUserHistoryBean: AccountSdkUserHistoryBean)

    fun onItemDelete(accountSdkUserHistoryBean: AccountSdkUserHistoryBean)
}
