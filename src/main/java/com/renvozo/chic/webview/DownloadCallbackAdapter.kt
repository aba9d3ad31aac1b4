/*
 * Maps the client's download events onto downloadCallback: m reports onError and o reports
 * onSuccess, while p and n do nothing; filePath is only handed to the superclass a.
 */
package com.renvozo.chic.webview

import com.renvozo.grace.http.HttpRequest
import com.renvozo.grace.http.e.a
import com.renvozo.webview.delegate.i

class DownloadCallbackAdapter(private val callback: i.a, filePath: String?) : a(filePath) {

    override fun p(cursor: Long, size: Long) {
    }

    override fun n(identity: Long, cursor: Long, size: Long) {
    }

    override fun m(httpRequest: HttpRequest, errorCode: Int, e: Exception) {
        //提示失败
        callback.onError()
    }

    override fun o(identity: Long, cursor: Long, size: Long) {
        callback.onSuccess()
    }


}
