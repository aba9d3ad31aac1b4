package com.renvozo.library.account.event

/**
 * The host app's own login finished (event id 14).
 */
class AccountHostLoginResultEvent(val isSuccess: Boolean)
