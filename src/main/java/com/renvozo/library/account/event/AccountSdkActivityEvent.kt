package com.renvozo.library.account.event

import android.app.Activity

/**
 * The login event a plain login posts (event id 0).
 */
class AccountSdkActivityEvent(activity: Activity?, platform: String?, loginData: String?, from: String?) :
    AccountSdkLoginSuccessEvent(activity, platform, loginData, from)
