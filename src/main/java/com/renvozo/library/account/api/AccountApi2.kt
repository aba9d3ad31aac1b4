package com.renvozo.library.account.api

/**
 * The account screens' shared reporting state.
 */
object AccountApi2 {

    /**
     * True while the switch-account screen is showing; events sent meanwhile are marked as from it.
     */
    @JvmField
    var isSwitchPageShowing = false
}
