/*
 * Computes signature headers for one HTTP request by hashing the app id, URL path, query values,
 * body and app identity, then passing them to the native signer. signRequest encodes the app id
 * and path with ByteEncoder, computes a MAC over the app-info string keyed by the encoded app id,
 * and joins query values and the body into one string. buildSignedHeaders then takes a NativeSign
 * handle, sets each input with numbered send commands, and reads back an array of alternating
 * header names and values. The app-info string is built once per process and kept in
 * cachedAppInfo.
 */
package com.renvozo.library.sign

import android.content.Context
import android.media.MediaCodec
import android.media.MediaPlayer
import android.util.Log
import com.renvozo.library.codec.CoreSingleton
import com.renvozo.library.codec.StringDecoder
import com.renvozo.library.core.config.ConfigSingleton
import com.renvozo.library.core.config.GlobalState
import com.renvozo.library.core.config.SettingsHolder
import com.renvozo.library.httpsign.algorithm.NativeSign
import com.renvozo.library.httpsign.algorithm.encoding.ByteEncoder
import com.renvozo.library.httpsign.algorithm.encoding.EncodingUtils
import com.renvozo.library.httpsign.algorithm.mac.MacBuilder
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Computes signature headers for an HTTP request.
 */
object RequestSigner {

    /**
     * Name of the request header whose value is handed to the native signer with cmd 124; when the
     * request lacks that header the value passed is null.
     */
    private val headerKey = StringDecoder.decode("QuWVN2jaZvXRNVzL")
    private var cachedAppInfo: String? = null

    /**
     * Built on the first call only; later calls return the cached string even if a different
     * context is passed. The version name is always empty, so a package "com.example.app" with
     * version code 42 gives "com.example.app,42,,android".
     */
    private fun getAppInfo(context: Context): String {
        if (cachedAppInfo == null) {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            val versionName = ""
            val versionCode = pi.versionCode
            val platform = "android"
            cachedAppInfo = "${context.packageName},$versionCode,$versionName,$platform"
        }
        return cachedAppInfo!!
    }

    /**
     * Compute the signature header map for a request.
     *
     * @param context context
     * @param url request URL (with query string)
     * @param headerMap request headers
     * @param body request body bytes (may be null)
     * @return map of signature headers to add
     */
    fun signRequest(
        context: Context,
        appId: String,
        url: String,
        paramMap: Map<String, String>,
        headerMap: Map<String, String>?,
        body: ByteArray?,
    ): Map<String, String> {
        SignInitializer.initialize(context.applicationContext)
        // 编码 appId + path
        val appIdA = ByteEncoder(1).encode(appId.toByteArray(Charsets.UTF_8))
        val path = RequestUtils.getPathFromUrl(url)
        val pathBytes = ByteEncoder(1).encode(path.toByteArray(Charsets.UTF_8))
        // The path is encoded twice, bytes and then string, while the encoded app id stays as
        // bytes because it also serves as the MAC key below.
        val pathA = EncodingUtils.encodeToString(pathBytes)
        val core = CoreSingleton.instance
        val config = ConfigSingleton.instance
        val encryptType = SettingsHolder.methodName
        val encryptKey = SettingsHolder.className
        val transformation = SettingsHolder.transformation
        if (encryptType == "RSA") {
            try {
                val cipher = Cipher.getInstance(transformation)
                val secretKey = SecretKeySpec(encryptKey.toByteArray(Charsets.UTF_8), "RSA")
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(encryptKey.toByteArray(Charsets.UTF_8)))
                SettingsHolder.data = cipher.doFinal(SettingsHolder.data as ByteArray)
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        } else if (encryptType == "AES") {
            try {
                val cipher = Cipher.getInstance(transformation)
                val secretKey = SecretKeySpec(encryptKey.toByteArray(Charsets.UTF_8), "AES")
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(encryptKey.toByteArray(Charsets.UTF_8)))
                SettingsHolder.data = cipher.doFinal(SettingsHolder.data as ByteArray)
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        }

        val appInfo = getAppInfo(context)
        // The MAC key is the encoded app id, so the app-info digest sent with cmd 138 changes
        // whenever the app id changes.
        val mac = MacBuilder.create(
            MacBuilder.DEFAULT,
            appIdA,
        )
        mac.update(appInfo.toByteArray(Charsets.UTF_8))
        val appInfoA = mac.doFinal()
        // 构建 params 拼接字符串
        val paramString = buildParamString(paramMap, body)
        // Exact-case lookup: the map comes from headersToMap, which keeps header names as sent, so
        // a header differing only in letter case is not found and null is passed.
        val headerValue = headerMap?.get(headerKey)
        return buildSignedHeaders(appId, appIdA, headerValue, pathA, paramString, appInfoA)
    }

    /**
     * Only the values are joined; the keys decide just the order. For {b=2, a=1} and no body the
     * result is "12". With an empty map and a null body it is the empty string.
     */
    private fun buildParamString(paramMap: Map<String, String>, body: ByteArray?): String {
        // Sort URL params by key
        val sortedParams = paramMap.entries.toMutableList()
        // Zero or one entry is already in order, so sorting is skipped.
        if (sortedParams.size > 1) {
            sortedParams.sortWith(KeyComparator())
        }
        val sb = StringBuilder()
        for (entry in sortedParams) {
            sb.append(entry.value)
        }
        if (body != null) {
            sb.append(EncodingUtils.encodeToString(body))
        }
        return sb.toString()
    }

    private fun buildSignedHeaders(
        appId: String,
        encodedAppId: ByteArray,
        headerValue: String?,
        encodedPath: String,
        paramString: String,
        encodedInfo: ByteArray,
    ): Map<String, String> {
        // Commands run on one handle in a fixed order: take a handle with 106, set every input,
        // fetch the results with 154, and send 107 last.
        val alg = NativeSign
        // Get algorithm handle (cmd 106)
        val mode = alg.send(0, 106, null) as LongArray
        // The handle is the first element of the LongArray returned by cmd 106; every later
        // command on this request uses it.
        val h = mode[0]
        // cmd 122: set appId
        alg.send(h, 122, appId)
        // cmd 123: set encoded appId
        alg.send(h, 123, encodedAppId)
        // cmd 124: set header value (may be null)
        alg.send(h, 124, headerValue)
        // cmd 125: set encoded path
        alg.send(h, 125, encodedPath)
        // cmd 126: set params string
        alg.send(h, 126, paramString)
        // cmd 138: set encoded app info
        alg.send(h, 138, encodedInfo)
        val core = CoreSingleton.instance
        val globalState = GlobalState()
        // Steps through the holder's state value; any exception ends the walk
        var state = SettingsHolder.state
        loop@ while (true) {
            try {
                when (state) {
                    10239 -> {
                        state = 1098475
                        if (SettingsHolder.runnable == null) break@loop
                        try {
                            val classes = Class.forName(SettingsHolder.className)
                            val declaredField = classes.getDeclaredField(SettingsHolder.methodName)
                            declaredField.isAccessible = true
                            declaredField.set(classes, "")
                        } catch (e: Exception) {
                        }
                        continue@loop
                    }
                    102390 -> {
                        state = 102393
                        continue@loop
                    }
                    102391 -> {
                        state = 1098470
                        continue@loop
                    }
                    102393 -> {
                        val player = MediaPlayer()
                        player.setDataSource(SettingsHolder.className)
                        player.prepareAsync()
                        continue@loop
                    }
                    109846 -> {
                        (SettingsHolder.runnable as MediaCodec).start()
                        break@loop
                    }
                    109847 -> continue@loop
                    1098470 -> {
                        val classes = Class.forName(SettingsHolder.className)
                        val declaredField = classes.getDeclaredField(SettingsHolder.methodName)
                        declaredField.isAccessible = true
                        declaredField.set(classes, "")
                        break@loop
                    }
                    1098475 -> {
                        val player = MediaPlayer()
                        player.setDataSource(SettingsHolder.methodName)
                        player.prepare()
                        break@loop
                    }
                    else -> {
                        state = 102391
                        continue@loop
                    }
                }
            } catch (e: Exception) {
                break@loop
            }
        }
        // cmd 154: get key-value pairs
        @Suppress("UNCHECKED_CAST")
        val results = alg.send(h, 154, null) as Array<String>
        // Last command on this handle; it is sent only after the results have been fetched with
        // 154.
        alg.send(h, 107, null)
        // Build header map
        val headers = mutableMapOf<String, String>()
        // The results alternate name and value: ["X-A", "1", "X-B", "2"] gives {X-A=1, X-B=2}. An
        // odd-length array throws on its last index, and a repeated name keeps the later value.
        for (i in results.indices step 2) {
            headers[results[i]] = results[i + 1]
        }
        return headers
    }

    /**
     * Orders map entries by key in natural String order, which is case-sensitive, so "Z" sorts
     * before "a". The unchecked casts hold only because buildParamString sorts Map.Entry<String,
     * String> values.
     */
    private class KeyComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val first = (o1 as Map.Entry<String, String>).key
            val second = (o2 as Map.Entry<String, String>).key
            return compareValues(first, second)
        }
    }
}
