// Stand-in for the native request-signing SDK: signs with SHA-256 over the path, the values, the
// app id and the time, in Java.
package com.renvozo.secret

import android.content.Context
import java.security.MessageDigest

class SigEntity(@JvmField val sig: String, @JvmField val sigTime: String, @JvmField val sigVersion: String) {

    companion object {
        @JvmStatic
        fun generatorSig(path: String?, params: Array<String?>, appId: String?, context: Context?): SigEntity {
            val time = System.currentTimeMillis().toString()
            val digest = MessageDigest.getInstance("SHA-256")
            (listOf(path, appId, time) + params).forEach { digest.update((it ?: "").toByteArray()) }
            val sig = digest.digest().joinToString("") { "%02x".format(it) }
            return SigEntity(sig, time, "1.0")
        }
    }
}
