package com.renvozo.webview.protocol

import com.renvozo.webview.utils.GsonProvider

/**
 * The answer to a page's command: the handler code it gave, the meta (code 0 is success) and an
 * optional response, posted to the page's bridge object.
 */
class JavascriptCall @JvmOverloads constructor(
    val handlerCode: String?,
    val meta: ResponseMeta,
    val response: Any? = null,
) {

    /**
     * The script that hands the answer to the page.
     */
    fun toScript(): String {
        val data = HashMap<String, Any?>()
        data["handler"] = handlerCode
        data["data"] = mapOf("meta" to meta, "response" to response)
        return "WebviewJsBridge.postMessage(" + GsonProvider.getGson().toJson(data) + ");"
    }
}
