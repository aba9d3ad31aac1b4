/*
 * Turns OkHttp's callback results into resumptions of a suspended coroutine, with an IOException
 * resuming it as a thrown exception.
 */
package com.renvozo.webview.protocol.network

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ContinuationCallback(private val continuation: CancellableContinuation<Response>) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // If the coroutine is cancelled before this resume takes effect, the cancellation handler
        // closes the response so its body is released.
        continuation.resume(response) { response.close() }
    }

}
