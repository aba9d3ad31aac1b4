// Compile stand-in for the excluded util/login/AccountSdkLoginSsoUtil.kt (it needs the account API): no sibling-app accounts.
package com.renvozo.library.account.util.login

import android.app.Application

object AccountSdkLoginSsoUtil {
    /** The sibling app's account offered for login; none. */
    val currentBean: Any? = null

    fun getCurrentUid(): String? = null

    @JvmStatic
    fun getBeanList(isVip: Boolean): List<Any> = emptyList()

    @JvmStatic
    fun requestSsoLoginData(context: Application) {
    }
}
