package com.renvozo.library.account.common.enums

/**
 * How a login screen is shown: full screen, half screen, or the half-screen ad pop-up.
 */
enum class SceneType {
    FULL_SCREEN,
    HALF_SCREEN,
    AD_HALF_SCREEN
}
