package com.renvozo.webview.download

/**
 * Hears one file download: progress, the saved path, or the error.
 */
interface ArEffectBase {
    fun onSuccess(statusCode: Int, totalWritten: Long, totalExpectedWriting: Long, path: String)

    fun onError(errorCode: Int, statusCode: Int, totalWritten: Long, totalExpectedWriting: Long, msg: String)

    fun onProgress(statusCode: Int, totalWritten: Long, totalExpectedWriting: Long)
}
