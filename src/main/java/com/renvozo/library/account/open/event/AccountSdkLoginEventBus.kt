package com.renvozo.library.account.open.event

/**
 * The login pages that listen for the choices made on login dialogs, while their views exist.
 */
object AccountSdkLoginEventBus {
    private val listeners = LinkedHashSet<AccountSdkLoginListener>()

    fun register(listener: AccountSdkLoginListener) {
        listeners.add(listener)
    }

    fun unregister(listener: AccountSdkLoginListener) {
        listeners.remove(listener)
    }
}
