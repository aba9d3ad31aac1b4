// Compile stand-in for the excluded analytics/AccountAnalytics.kt (its chain needs the account API): keeps the entry scene.
package com.renvozo.library.account.analytics

object AccountAnalytics {
    private var scenesEnter: String? = null

    fun setScenesEnter(scenesEnter: String?) {
        AccountAnalytics.scenesEnter = scenesEnter
    }
}
