/*
 * Lets several lifecycle owners share one ViewModelStore that lives until the last of them is
 * destroyed. register adds each host once and attaches an observer to it. On that host's
 * ON_DESTROY, the observer detaches itself and drops the host from the list. Clearing then depends
 * on the global stores map, where this instance must still be listed.
 */
package com.renvozo.chic.vm

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class VMStore : ViewModelStoreOwner {

    /**
     * Owners currently registered; register skips any that are already present, so each host
     * carries a single observer.
     */
    private val hosts = ArrayList<LifecycleOwner>()

    private var store: ViewModelStore? = null

    /**
     * Created on the first request and reused after that; only the destroy path in register clears
     * it.
     */
    override fun getViewModelStore(): ViewModelStore = store
        ?: ViewModelStore().also {
            store = it
        }

    fun register(host: LifecycleOwner) {
        if (hosts.contains(host)) {
            return
        }
        hosts.add(host)
        host.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    host.lifecycle.removeObserver(this)
                    hosts.remove(host)
                    // Once the last host is gone for good (not recreated), clear this store and drop it from the registry
                    if (hosts.isEmpty() && !(host is Activity && host.isChangingConfigurations)) {
                        // Looks up this instance by identity; if it is no longer in stores, the
                        // observer returns without clearing anything.
                        val key = stores.entries.firstOrNull {
                            it.value === this@VMStore
                        }
                                ?: return
                        store?.clear()
                        stores.remove(key.key)
                    }
                }
            }
        })
    }
}
