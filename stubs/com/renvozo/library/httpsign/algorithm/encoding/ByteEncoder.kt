// Stand-in for the HTTP-sign SDK's byte encoder: mode 1 is Base64 without wrapping, any other mode copies the bytes.
package com.renvozo.library.httpsign.algorithm.encoding

import java.util.Base64

class ByteEncoder(private val mode: Int) {
    fun encode(bytes: ByteArray): ByteArray =
        if (mode == 1) Base64.getEncoder().encode(bytes) else bytes.copyOf()
}
