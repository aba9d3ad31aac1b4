package com.renvozo.webview.core

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * The coroutines of one web view, on the main thread, cancelled when the view is destroyed.
 */
class WebViewScope : CoroutineScope, Closeable {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override fun close() {
        coroutineContext.cancel()
    }
}
