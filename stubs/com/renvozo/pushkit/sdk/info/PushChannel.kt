// Stand-in for the push SDK's channel list (the vendor push services it can route through).
package com.renvozo.pushkit.sdk.info

enum class PushChannel(val pushChannelId: Int) {
    NONE(-1), MT_PUSH(0), HUA_WEI(2);

    companion object {
        @JvmStatic
        fun getPushChannel(id: Int): PushChannel = values().firstOrNull { it.pushChannelId == id } ?: NONE
    }
}
