package com.renvozo.library.account.event

import android.app.Activity

/**
 * A login failed, with the server's message.
 */
class AccountSdkLoginFailEvent(val activity: Activity?, val errorMessage: String?)
