/*
 * Measures, in milliseconds, the DNS lookup, connection, request, response body and whole run of
 * each call made through a client that uses this factory, so the times can be read back by call.
 * OkHttp asks create for one listener per call. That listener writes into a Profile kept under the
 * call in a synchronized weak map, and profile(call) reads it later.
 */
package com.renvozo.webview.protocol.proxy

import com.google.gson.annotations.SerializedName
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.Collections
import java.util.WeakHashMap
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol

/**
 * Times the phases of each proxied call (dns, connect, request, response), for the page.
 */
object ProxyProfiler : EventListener.Factory {

    /**
     * Phase times in milliseconds, named for Gson. A phase whose events never fire stays 0, as
     * when a reused connection skips DNS and connect.
     */
    class Profile {
        @SerializedName("dns") var dns = 0L
        @SerializedName("connect") var connect = 0L
        @SerializedName("request") var request = 0L
        @SerializedName("response") var response = 0L
        @SerializedName("total") var total = 0L
    }

    /**
     * Weak keys let an entry go once nothing else holds the call.
     */
    private val profiles: MutableMap<Call, Profile> = Collections.synchronizedMap(WeakHashMap())

    /**
     * A call with no entry gets a fresh all-zero Profile, which is not stored.
     */
    fun profile(call: Call): Profile = profiles[call] ?: Profile()

    override fun create(call: Call): EventListener {
        val profile = Profile().also { profiles[call] = it }
        return object : EventListener() {
            private var callStart = 0L
            private var dnsStart = 0L
            private var connectStart = 0L
            private var requestStart = 0L
            private var responseStart = 0L

            private fun now() = System.currentTimeMillis()

            override fun callStart(call: Call) { callStart = now() }
            override fun dnsStart(call: Call, domainName: String) { dnsStart = now() }
            override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) { profile.dns = now() - dnsStart }
            override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) { connectStart = now() }
            override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) { profile.connect = now() - connectStart }
            override fun requestHeadersStart(call: Call) { requestStart = now() }
            /**
             * The request phase runs from the start of the request headers to the first response
             * header, so it includes the server's wait; starts at 1000 and 1180 give request =
             * 180.
             */
            override fun responseHeadersStart(call: Call) { responseStart = now(); profile.request = responseStart - requestStart }
            override fun responseBodyEnd(call: Call, byteCount: Long) { profile.response = now() - responseStart }
            override fun callEnd(call: Call) { profile.total = now() - callStart }
            override fun callFailed(call: Call, ioe: java.io.IOException) { profile.total = now() - callStart }
        }
    }
}
