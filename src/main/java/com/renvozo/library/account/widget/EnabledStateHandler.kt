package com.renvozo.library.account.widget

/**
 * A view that applies its enabled state itself, such as the account library's pressed-text buttons.
 */
interface EnabledStateHandler {
    fun applyEnabledState(enabled: Boolean)
}
