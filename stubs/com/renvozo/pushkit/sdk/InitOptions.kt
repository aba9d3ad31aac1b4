// Stand-in for the push SDK's init options: keeps what the app sets.
package com.renvozo.pushkit.sdk

import com.renvozo.pushkit.sdk.info.PushChannel

class InitOptions {
    var showLog = false
    var gid: String? = null
    var uid: Long = 0
    var flavor: String? = null
    var openTest = false
    val lazyInit = ArrayList<PushChannel>()
    var notificationHours = 0 to 24
    var appSelfWakePermission = false

    fun setShowLog(value: Boolean) = apply { showLog = value }
    fun setGID(value: String?) = apply { gid = value }
    fun setUid(value: Long) = apply { uid = value }
    fun setFlavor(value: String?) = apply { flavor = value }
    fun setOpenTest(value: Boolean) = apply { openTest = value }
    fun addLazyInit(channel: PushChannel) = apply { lazyInit.add(channel) }
    fun setEnableNotificationHours(start: Int, end: Int) = apply { notificationHours = start to end }
    fun setAppSelfWakePermission(value: Boolean) = apply { appSelfWakePermission = value }
}
