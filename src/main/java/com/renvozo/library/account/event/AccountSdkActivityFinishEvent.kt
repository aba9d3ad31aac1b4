package com.renvozo.library.account.event

/**
 * A login screen is closing (event id 5), with its finish code and its class name.
 */
class AccountSdkActivityFinishEvent(val finishCode: Int, val pageName: String)
