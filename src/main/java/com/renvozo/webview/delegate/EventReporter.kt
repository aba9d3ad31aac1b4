/*
 * Event reporting is unsupported by default: reportEvent throws ProtocolException 403 unless an
 * implementer overrides it.
 */
package com.renvozo.webview.delegate

import com.renvozo.webview.protocol.exception.ProtocolException

interface EventReporter {
    fun reportEvent(eventType: Int, eventId: String, params: Map<String, String>?) {
        throw ProtocolException(403, "not support")
    }
}
