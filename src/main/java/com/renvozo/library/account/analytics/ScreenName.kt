/*
 * Gives each account screen and pop-up a fixed string. A view model's screenName passes its
 * constant to AccountAnalytics.reportLoginSuccess, so the string, not the constant's name, is what
 * gets reported.
 */
package com.renvozo.library.account.analytics

/**
 * The account screens and pop-ups as analytics names them (screen_name, current_alert).
 */
enum class ScreenName(val screenName: String) {
    QUICK("quick"),
    SSO("sso"),
    RECENT("recent"),
    SWITCH("switch"),
    SMS("sms"),
    SMS_VERIFY("sms_verify"),
    PLATFORM("platform"),
    HISTORY("history"),
    EMAIL("email"),
    EMAIL_REGISTER("email_register"),
    EMAIL_VERIFY("email_verify"),
    SMS_BIND("sms_bind"),
    QUICK_BIND("quick_bind"),
    PHONE_REGISTER("phone_register"),
    PHONE_VERIFY("phone_verify"),
    AUTH_LOGIN("auth_login"),
    PASSWORD("password"),
    SMS_VERIFY_PHONE("sms_verify_phone"),
    SMS_UNBIND("sms_unbind"),
    SMS_CHANGE_PHONE("sms_change_phone"),
    QUIT_SMS_ALERT("quit_sms_alert"),
    PRIVACY("privacy"),
    PRIVACY_GAIN_POWER_POP("privacy_gain_power_pop"),
    /**
     * The reported strings stay lowercase even where the constant name is mixed case, e.g.
     * yunpan_sms_login.
     */
    YunPanSmsLogin("yunpan_sms_login"),
    YunPanOnekeyLogin("yunpan_onekey_login"),
    YunPanSmsAuth("yunpan_sms_auth"),
    YunPanOnekeyAuth("yunpan_onekey_auth")
}
