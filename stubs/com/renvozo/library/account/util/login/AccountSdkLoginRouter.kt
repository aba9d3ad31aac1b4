// Compile stand-in for the excluded util/login/AccountSdkLoginRouter.kt (its login screens are not in yet): nothing opens.
package com.renvozo.library.account.util.login

import android.content.Context
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.LoginBuilder

object AccountSdkLoginRouter {
    @JvmStatic
    fun startAdLogin(context: Context, adLoginSession: AdLoginSession, currentLoginType: Int, needTrack: Boolean = false) {
    }

    @JvmStatic
    fun login(context: Context, loginBuilder: LoginBuilder) {
    }
}
