// Stand-in for the HTTP-sign SDK's string encoding: lower-case hex.
package com.renvozo.library.httpsign.algorithm.encoding

object EncodingUtils {
    @JvmStatic
    fun encodeToString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
