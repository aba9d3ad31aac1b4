/*
 * Suspends for model.timeout, then cancels the call; if this coroutine is cancelled first, the
 * call is untouched.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.protocol.UploadFileProtocol
import kotlinx.coroutines.delay
import okhttp3.Call

internal suspend fun cancelAfterTimeout(model: UploadFileProtocol.Data, newCall: Call) {
    delay(model.timeout)
    newCall.cancel()
}
