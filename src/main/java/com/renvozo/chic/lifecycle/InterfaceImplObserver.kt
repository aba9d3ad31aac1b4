/*
 * Lifecycle observer carrying the bound object; on any event seen once its owner is DESTROYED, it
 * unbinds the helper and unregisters itself.
 */
package com.renvozo.chic.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class InterfaceImplObserver(
    private val implOrProvider: Any,
    private var interfaceHelper: InterfaceHelper
) : LifecycleEventObserver {

    fun getImplOrProvider(): Any {
        return implOrProvider
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        // Checks the state rather than the event, and during ON_DESTROY the state is already
        // DESTROYED.
        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            interfaceHelper.unbind()
            source.lifecycle.removeObserver(this)
        }
    }
}
