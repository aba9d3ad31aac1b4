/*
 * Carries one web view screen's title, bar type, material and extras from WebViewActivity.start to
 * its onCreate through a single static slot.
 */
package com.renvozo.chic.webview

class WebViewParams(val title: String = "") {

    companion object {
        private var instance: WebViewParams? = null

        var current: WebViewParams?
            get() = instance
            set(value) {
                instance = value
            }

        fun quote(value: String): String {
            return "'$value'"
        }

        fun takeCurrent(): WebViewParams? {
            // apply returns the value read before current is cleared, so each stored instance is
            // handed out only once.
            return current.apply {
                current = null
            }
        }
    }

    var barType = 0
    var materialHolder: MaterialHolder? = null
    var extras: Map<String, String>? = null

}
