package com.renvozo.library.account.util

/** The languages the account screens are shown in, by language and country code. */
object AccountLanauageUtil {

    enum class AccountLanuage(val lanCode: String, val countryCode: String) {
        ZHCN("zh", "CN")
    }
}
