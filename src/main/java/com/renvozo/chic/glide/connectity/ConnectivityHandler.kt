/*
 * Feeds Glide's connectivity listener from the system connectivity broadcast. onStart takes the
 * current state as a baseline and registers the receiver. The receiver calls the listener only
 * when the state differs from the last one seen. The registered flag makes a repeated onStart or
 * onStop a no-op.
 */
package com.renvozo.chic.glide.connectity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.bumptech.glide.manager.ConnectivityMonitor

/**
 * Tells Glide when the network comes back, so that failed requests restart; it listens only while
 * its requests are started.
 */
class ConnectivityHandler(
    context: Context,
    private val listener: ConnectivityMonitor.ConnectivityListener
) : ConnectivityMonitor {

    /**
     * Registration lives on the application context, not on whatever context was passed in.
     */
    private val appContext = context.applicationContext
    private var connected = false
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val wasConnected = connected
            // Example: the state was false and a broadcast arrives with a network up, so the
            // listener gets true; a second broadcast while still up calls nothing.
            connected = isConnected()
            if (wasConnected != connected) {
                listener.onConnectivityChanged(connected)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing manager or no active network counts as disconnected.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @Suppress("DEPRECATION")
    override fun onStart() {
        if (registered) return
        // The baseline is taken before registering, so the sticky broadcast delivered on register
        // reports nothing unless the state changed.
        connected = isConnected()
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        registered = true
    }

    override fun onStop() {
        if (!registered) return
        appContext.unregisterReceiver(receiver)
        registered = false
    }

    /**
     * Nothing to release here; onStop already unregisters.
     */
    override fun onDestroy() {
    }
}
