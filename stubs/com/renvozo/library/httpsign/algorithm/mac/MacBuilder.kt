// Stand-in for the HTTP-sign SDK's MAC builder, over javax.crypto.Mac.
package com.renvozo.library.httpsign.algorithm.mac

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object MacBuilder {
    const val DEFAULT = "HmacSHA256"

    @JvmStatic
    fun create(algorithm: String, key: ByteArray): Mac {
        val mac = Mac.getInstance(algorithm)
        // An empty key is not allowed by SecretKeySpec: one zero byte stands for it.
        mac.init(SecretKeySpec(if (key.isEmpty()) ByteArray(1) else key, algorithm))
        return mac
    }
}
