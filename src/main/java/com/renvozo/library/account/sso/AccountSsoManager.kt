package com.renvozo.library.account.sso

import android.content.Context

/**
 * Where the sibling apps' shared logins are looked up: the system account list, read through the
 * app's context that [init] keeps.
 */
object AccountSsoManager {
    @Volatile
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
