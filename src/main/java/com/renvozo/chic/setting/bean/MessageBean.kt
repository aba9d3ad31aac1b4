/*
 * Serializable holder for one message; isMessageRead is true only when read_status equals 2.
 */
package com.renvozo.chic.setting.bean

import java.io.Serializable

data class MessageBean(
    val id: Int,
    val msg: String,
    val send_time: Int,
    val read_status: Int
) : Serializable {
    fun isMessageRead(): Boolean {
        return read_status == 2
    }
}
