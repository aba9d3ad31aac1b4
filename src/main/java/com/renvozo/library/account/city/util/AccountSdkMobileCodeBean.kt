package com.renvozo.library.account.city.util

import java.io.Serializable

/**
 * A country or area and its phone calling code (without "+").
 */
data class AccountSdkMobileCodeBean(val name: String, val code: String) : Serializable
