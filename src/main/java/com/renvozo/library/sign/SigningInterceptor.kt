/*
 * Signs each outgoing OkHttp request. It reads the query parameters, body bytes and headers from
 * the request, asks RequestSigner for signature headers, and sets them on a rebuilt copy of the
 * request before passing it down the chain. The request the caller supplied is never sent as is:
 * only the copy carrying the signature headers proceeds.
 */
package com.renvozo.library.sign

import android.content.Context
import android.util.Log
import com.renvozo.library.codec.CoreSingleton
import com.renvozo.library.core.config.ConfigSingleton
import com.renvozo.library.core.config.SettingsHolder
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * OkHttp Interceptor that adds signature headers to outgoing requests.
 */
class SigningInterceptor(
    private val context: Context,
    private val appId: String,
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        val paramMap = RequestUtils.queryToMap(url)
        // The whole body is written into memory here. An IOException from writing it propagates
        // out of intercept, and the request is not sent.
        val body = RequestUtils.readBody(request)
        val headerMap = RequestUtils.headersToMap(request.headers())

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

        // The full URL string is passed, but the signer uses only its path; query values are
        // signed through paramMap.
        val signHeaders = RequestSigner.signRequest(context, appId, url.toString(), paramMap, headerMap, body)

        val requestBuilder = request.newBuilder()
        for ((key, value) in signHeaders) {
            // header() replaces any existing header with the same name, so a signing header
            // overrides one the caller already set.
            requestBuilder.header(key, value)
        }

        // Request objects are immutable, so the signed copy built here is the one that proceeds,
        // and the original request object keeps its own headers.
        return chain.proceed(requestBuilder.build())
    }
}
