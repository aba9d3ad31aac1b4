package com.renvozo.library.account.activity.login

import androidx.lifecycle.MutableLiveData

/**
 * A login screen's signal to go back to its first step (the phone input); the value is the
 * step the login returns from.
 */
class LoginHelper : MutableLiveData<Int>()
