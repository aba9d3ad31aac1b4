// Stand-in for the HTTP-sign SDK's native signer: keeps the fields each command sets and signs them with HMAC-SHA256.
package com.renvozo.library.httpsign.algorithm

import com.renvozo.library.httpsign.algorithm.encoding.EncodingUtils
import com.renvozo.library.httpsign.algorithm.mac.MacBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object NativeSign {
    private val handles = AtomicLong()
    private val sessions = ConcurrentHashMap<Long, MutableMap<Int, Any?>>()
    @Volatile
    private var packageName: String? = null

    /** 100 sets the app package, 106 opens a handle, 107 closes it, 154 returns the header name/value pairs, other commands set a field. */
    @JvmStatic
    fun send(handle: Long, cmd: Int, arg: Any?): Any? {
        when (cmd) {
            100 -> packageName = arg as? String
            106 -> {
                val h = handles.incrementAndGet()
                sessions[h] = HashMap()
                return longArrayOf(h)
            }
            107 -> return sessions.remove(handle)
            154 -> {
                val fields = sessions[handle] ?: throw IllegalStateException("no sign handle $handle")
                val key = fields[123] as? ByteArray ?: ByteArray(0)
                val mac = MacBuilder.create(MacBuilder.DEFAULT, key)
                for (c in intArrayOf(125, 126, 124)) {
                    (fields[c] as? String)?.let { mac.update(it.toByteArray(Charsets.UTF_8)) }
                }
                (fields[138] as? ByteArray)?.let { mac.update(it) }
                packageName?.let { mac.update(it.toByteArray(Charsets.UTF_8)) }
                val time = (System.currentTimeMillis() / 1000).toString()
                mac.update(time.toByteArray(Charsets.UTF_8))
                return arrayOf("X-Sign-App", fields[122] as? String ?: "", "X-Sign-Time", time,
                    "X-Sign", EncodingUtils.encodeToString(mac.doFinal()))
            }
            else -> {
                sessions[handle]?.put(cmd, arg)
            }
        }
        return null
    }
}
