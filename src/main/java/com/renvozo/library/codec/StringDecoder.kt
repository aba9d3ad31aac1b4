/*
 * Undoes an interleaving of characters, then Base64-decodes the restored text.
 */
package com.renvozo.library.codec

import android.util.Base64

object StringDecoder {
    // 字符按首尾交错存放，先还原顺序再做 Base64 解码
    @JvmStatic
    fun decode(input: String): String {
        val charArray = CharArray(input.length)
        var j = 0
        var k = input.length - 1
        var i = 0
        // For "abcd", a goes to 0, b to 3, c to 1 and d to 2, giving "acdb".
        while (j <= k) {
            charArray[j] = input[i]
            if (j != k) charArray[k] = input[i + 1]
            j++
            k--
            i += 2
        }
        val decode = Base64.decode(String(charArray), Base64.NO_WRAP)
        return String(decode)
    }
}
