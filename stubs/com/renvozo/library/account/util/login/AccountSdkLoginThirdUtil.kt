// Compile stand-in for the excluded util/login/AccountSdkLoginThirdUtil.kt (it needs the account API): no login is made.
package com.renvozo.library.account.util.login

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.PlatformToken

object AccountSdkLoginThirdUtil {
    @JvmStatic
    fun requestLogin(
        activity: FragmentActivity,
        bean: PlatformToken,
        platform: AccountSdkPlatform,
        captcha: String?,
        agreedAuthorization: Boolean
    ) {
    }

    @JvmStatic
    fun hasPhoneNumber(successBean: AccountSdkLoginSuccessBean?): Boolean = successBean?.user?.isHasPhone == true
}
