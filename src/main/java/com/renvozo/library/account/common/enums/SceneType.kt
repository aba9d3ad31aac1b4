package com.renvozo.library.account.common.enums

/**
 * How a login screen is shown: full screen, half screen, or the half-screen ad pop-up.
 */
enum class SceneType(val type: String) {
    FULL_SCREEN("full"),
    HALF_SCREEN("half"),
    AD_HALF_SCREEN("ad_half")
}
