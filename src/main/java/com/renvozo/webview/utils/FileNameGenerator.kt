package com.renvozo.webview.utils

import android.net.Uri
import android.webkit.WebView
import androidx.core.content.FileProvider
import java.io.File
import java.security.MessageDigest

/**
 * Names for the files the web view makes (an md5 of their source) and content uris for the files
 * it hands to other apps.
 */
object FileNameGenerator {

    private var providerAuthority: String? = null

    @JvmStatic
    fun setProviderAuthority(authority: String?) {
        providerAuthority = authority
    }

    @JvmStatic
    fun generate(source: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(source.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun getUriForFile(webView: WebView, file: File): Uri {
        val authority = providerAuthority ?: (webView.context.packageName + ".fileProvider")
        return FileProvider.getUriForFile(webView.context, authority, file)
    }
}
