package com.renvozo.webview.utils

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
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

    /**
     * The name a content or file uri shows, without its extension; null when it has none.
     */
    @JvmStatic
    fun getFileName(resolver: ContentResolver, uri: Uri): String? {
        val name = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } else {
            uri.lastPathSegment
        }
        return name?.substringBeforeLast('.')?.takeIf { it.isNotEmpty() }
    }

    @JvmStatic
    fun getUriForFile(webView: WebView, file: File): Uri {
        val authority = providerAuthority ?: (webView.context.packageName + ".fileProvider")
        return FileProvider.getUriForFile(webView.context, authority, file)
    }
}
