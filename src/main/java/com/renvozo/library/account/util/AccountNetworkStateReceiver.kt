/*
 * Turns system network changes into a LiveData flag and a one-shot configuration refresh through a
 * single shared ConnectivityManager callback. register creates and registers that instance once;
 * later calls only update its pendingRefresh flag. onAvailable and onLost both feed
 * checkNetworkState, which may call AccountSdkConfigurationUtil.refreshConfiguration, posts to
 * networkState and notifies AccountTextUtils. Cellular network handles are kept in networkStates
 * so onLost can tell whether the lost network was one that posted.
 */
package com.renvozo.library.account.util

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.open.AccountLogReport

class AccountNetworkStateReceiver(
    private val application: Application,
    private var pendingRefresh: Boolean
) : ConnectivityManager.NetworkCallback() {

    companion object {
        /**
         * Written with postValue from the callback thread. It becomes true when a cellular network
         * with internet capability appears, and false when a remembered cellular network is lost.
         */
        val networkState = MutableLiveData<Boolean>()
        var instance: AccountNetworkStateReceiver? = null

        /**
         * Synchronized so that two concurrent callers cannot both see instance as null and
         * register two callbacks.
         */
        @Synchronized
        fun register(context: Context, pendingRefresh: Boolean) {
            val application = context.applicationContext as Application
            val accountNetworkStateReceiver = instance
            if (accountNetworkStateReceiver != null) {
                accountNetworkStateReceiver.pendingRefresh = pendingRefresh
                return
            }
            try {
                val connectivityManager: ConnectivityManager =
                    application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val hasPermission =
                    ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_NETWORK_STATE)
                // Without ACCESS_NETWORK_STATE nothing is registered and instance stays null, so a
                // later call tries again.
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("AccountNetworkStateReceiver has no permission")
                    }
                    return
                }

                val networkRequest = NetworkRequest.Builder().build()
                val networkCallback = AccountNetworkStateReceiver(application, pendingRefresh)
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
                // instance is set only after registration succeeds; an exception is reported and
                // leaves it null.
                instance = networkCallback
                AccountLoggerState.init(context)
            } catch (e: Exception) {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.QUICK_LOGIN, AccountLogReport.Field.ERROR_INFO,
                    "AccountNetworkStateReceiver#registerNetworkCallback", e.toString()
                )
            }
        }
    }

    private val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Keyed by network handle and filled only for cellular networks on API 23 and above, where
     * networkHandle exists.
     */
    private val networkStates = HashMap<Long, Boolean>()

    private fun checkNetworkState(isValidated: Boolean?, isValid: Boolean?) {
        // The flag is cleared before refreshing, so the refresh runs at most once until register
        // sets the flag again.
        if (true == isValid && pendingRefresh) {
            pendingRefresh = false
            AccountSdkConfigurationUtil.refreshConfiguration(application)
        }
        // Only cellular events post. For example, a Wi-Fi onAvailable with internet can refresh
        // the config, but it leaves networkState unchanged.
        if (true == isValidated) {
            AccountSdkLog.debug("AccountNetworkStateReceiver: checkNetworkState $isValid")
            networkState.postValue(isValid == true)
        }

        AccountTextUtils.onNetworkChanged(application)
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountNetworkStateReceiver: onAvailable $network")
        }
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        val isValidated = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val isValid = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (true == isValidated) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                networkStates[network.networkHandle] = isValidated
            }
        }
        checkNetworkState(isValidated, isValid)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountNetworkStateReceiver: onLost")
        }
        // A handle missing from the map gives null, and below API 23 the value is false, so either
        // way nothing is posted.
        val isValidated =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) networkStates[network.networkHandle] else false
        checkNetworkState(isValidated, false)
    }

}
