package com.renvozo.library.account.util

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

/**
 * Writes a changed history entry back to the device's login history.
 */
object HistoryBeanStore {
    @JvmStatic
    fun save(bean: AccountSdkUserHistoryBean) {
        AccountSdkUserHistoryUtil.save(bean)
    }

    /** Drops the entry from the device's login history. */
    @JvmStatic
    fun delete(bean: AccountSdkUserHistoryBean) {
        AccountSdkUserHistoryUtil.delete(bean)
    }

    /** Drops every entry: the service keeps no login history here. */
    @JvmStatic
    fun clear() {
        AccountSdkUserHistoryUtil.getUserHistoryList().forEach { AccountSdkUserHistoryUtil.delete(it) }
    }

    /** Forgets the device password of the entry, so the account is no longer logged in with it. */
    @JvmStatic
    fun removeDevicePassword(bean: AccountSdkUserHistoryBean) {
        bean.devicePassword = null
        save(bean)
    }
}
