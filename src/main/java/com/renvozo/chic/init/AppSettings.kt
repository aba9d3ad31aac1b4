/*
 * Process-wide holder for a nullable test flag, unset until assigned, and a channel name.
 */
package com.renvozo.chic.init

object AppSettings {
    var testFlag: Boolean? = null
    var channel: String = ""
}
