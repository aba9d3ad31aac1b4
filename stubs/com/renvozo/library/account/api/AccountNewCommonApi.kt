// Compile stand-in for the excluded api/AccountNewCommonApi.kt (it needs the account API): without a login it fails as that file does.
@file:JvmName("AccountNewCommonApi")

package com.renvozo.library.account.api

import android.text.TextUtils
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.LoginResultListener

internal fun getNewestLoginUserInfo(callback: LoginResultListener?) {
    if (TextUtils.isEmpty(AccountSdkFacade.getAccessToken())) {
        callback?.onError("unlogin")
        return
    }
    callback?.onError("refresh fail: the account API is not in the build")
}
