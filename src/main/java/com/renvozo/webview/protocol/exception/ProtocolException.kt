/*
 * Exception that carries a numeric code with its message; SetValueProtocol sends both back to the
 * page.
 */
package com.renvozo.webview.protocol.exception

class ProtocolException(val code: Int, message: String) : Exception(message)
