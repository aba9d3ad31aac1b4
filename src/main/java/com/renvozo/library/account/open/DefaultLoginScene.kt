package com.renvozo.library.account.open

/**
 * The login page the app asks to open first: SMS code login, or the phone route (one-tap login
 * with the SIM's number, else SMS code).
 */
enum class DefaultLoginScene {
    SMS_LOGIN,
    PHONE
}
