package com.renvozo.library.account.util

/** The languages the account screens are shown in, by language and country code. */
object AccountLanauageUtil {

    /** Whether the app shows Chinese. */
    @JvmStatic
    fun isChineseLocale(): Boolean = java.util.Locale.getDefault().language == AccountLanuage.ZHCN.lanCode


    /** The app's language tag (language and country), as its resources are shown in. */
    @JvmStatic
    fun getAppContextLanguage(): String =
        com.renvozo.library.application.BaseApplication.getApplication().resources.configuration.locales[0].toLanguageTag()

    enum class AccountLanuage(val lanCode: String, val countryCode: String) {
        ZHCN("zh", "CN")
    }
}
