// Stand-in for the APM (performance monitoring) SDK: no upload server; it keeps its switches and
// the ids it is given in memory.
package com.renvozo.library.optimus.apm

import android.app.Application

class a private constructor(val application: Application) {

    class b_2(private val application: Application) {
        fun a(): a = a(application)
    }

    private val config = e()

    fun d(): e = config

    /** Reports kept in memory, there being no upload server: each log type with its extra data. */
    val reports = mutableListOf<Pair<String, org.json.JSONObject?>>()

    /** Reports a log of the given type with its extra data. */
    fun n(logType: String, extra: org.json.JSONObject?, files: List<Any>?, callback: Any?) {
        reports.add(logType to extra)
    }

    companion object {
        var application: Application? = null
            private set
        /** True while the user has not consented: nothing private is collected. */
        var isPrivacyRestricted = true
            private set
        var gid: String? = null
            private set
        var uid: String? = null
            private set

        @JvmStatic
        fun h(restricted: Boolean) {
            isPrivacyRestricted = restricted
        }

        @JvmStatic
        fun f(application: Application) {
            this.application = application
        }

        @JvmStatic
        fun i(gid: String?) {
            this.gid = gid
        }

        @JvmStatic
        fun j(uid: String?) {
            this.uid = uid
        }
    }
}
