package com.renvozo.library.account.event

import android.app.Activity

/**
 * The switch-account event that the login success handler posts.
 */
class AccountSdkFragmentEvent(activity: Activity?, platform: String?, loginData: String?, from: String?) :
    MTSwitchAccountEvent(activity, platform, loginData, from)
