package com.renvozo.library.account.protocol

import android.content.Intent
import com.renvozo.library.account.open.AccountSdkFacade

/**
 * The result an account screen hands back to the page that opened it: whether a user is logged in
 * when it closes, and who.
 */
object ProtocolResultHelper {

    @JvmStatic
    fun attachResult(intent: Intent) {
        intent.putExtra("is_login", AccountSdkFacade.isLogin())
        intent.putExtra("uid", AccountSdkFacade.getUid())
    }
}
