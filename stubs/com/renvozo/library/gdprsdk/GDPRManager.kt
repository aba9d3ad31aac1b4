// Stand-in for the GDPR SDK: a device is in the GDPR area when its SIM or locale country is in the EEA, the UK or Switzerland.
package com.renvozo.library.gdprsdk

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

object GDPRManager {

    private val AREA = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
        "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH",
    )

    @JvmStatic
    fun isInGDPR(context: Context): Boolean {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = telephony?.simCountryIso?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country
        return country.uppercase(Locale.ROOT) in AREA
    }
}
