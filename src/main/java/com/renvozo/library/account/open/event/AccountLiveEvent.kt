/*
 * Pairs an event id, 0 to 18 in AccountEventObserver, with its untyped payload.
 */
package com.renvozo.library.account.open.event

data class AccountLiveEvent(
    val eventId: Int,
    val any: Any
)
