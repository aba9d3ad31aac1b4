package com.renvozo.library.account.activity

import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/** Builds a copy of the resources' configuration in another locale, for screens shown in one language. */
object LocaleConfigHelper {

    @JvmStatic
    fun createConfiguration(res: Resources, locale: Locale): Configuration {
        val configuration = Configuration(res.configuration)
        configuration.setLocale(locale)
        return configuration
    }
}
