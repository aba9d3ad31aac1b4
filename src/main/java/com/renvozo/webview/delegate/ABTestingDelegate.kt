package com.renvozo.webview.delegate

import android.content.Context
import com.renvozo.webview.protocol.exception.ProtocolException

/**
 * The A/B test codes a page may read and report; hosts must override these, the defaults reject
 * every call with 403.
 */
interface ABTestingDelegate {
    suspend fun fetchAbTestingCodes(context: Context, excludePublishedCodes: Boolean): IntArray {
        throw ProtocolException(403, "not support")
    }

    suspend fun reportAbTesting(context: Context, codes: IntArray) {
        throw ProtocolException(403, "not support")
    }
}
