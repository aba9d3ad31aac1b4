package com.renvozo.webview.download

/**
 * Hands an app package URL to the system download manager; true when the download started.
 */
object DownloadUtils {

    private const val APK_MIME_TYPE = "application/vnd.android.package-archive"

    @JvmStatic
    fun isHandled(url: String): Boolean {
        var started = false
        try {
            ApkDownloader.download(url, null, APK_MIME_TYPE) { _, _ -> started = true }
        } catch (e: Exception) {
            return false
        }
        return started
    }
}
