// Stand-in for the APM SDK's config: the device and user ids it reports under.
package com.renvozo.library.optimus.apm

class e {
    private var gid: String? = null
    private var uid: String? = null

    fun m(): String? = gid
    fun G(value: String?) {
        gid = value
    }

    fun y(): String? = uid
    fun J(value: String?) {
        uid = value
    }
}
