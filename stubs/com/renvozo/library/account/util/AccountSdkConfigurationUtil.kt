// Compile stand-in for the excluded util/AccountSdkConfigurationUtil.kt (it needs the account API): nothing is fetched.
package com.renvozo.library.account.util

import android.app.Application
import android.content.Context

object AccountSdkConfigurationUtil {
    var areaCode: String? = "86"

    @JvmStatic
    fun fetchAreaCode(applicationContext: Application) {
    }

    @JvmStatic
    fun refreshConfiguration(context: Context) {
    }
}
