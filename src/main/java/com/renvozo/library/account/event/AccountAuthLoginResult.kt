package com.renvozo.library.account.event

/**
 * Result of a QR-code auth login (event id 15): 1 confirmed, 2 cancelled, 3 failed, 4 expired.
 */
data class AccountAuthLoginResult(val result: Int)
