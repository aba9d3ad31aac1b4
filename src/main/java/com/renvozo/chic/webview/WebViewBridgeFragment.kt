/*
 * Gives web view script callbacks a default handling in a fragment: file downloads, HTTP requests
 * whose response is returned straight to the caller, and sharing through the share module.
 * Requests are built on HttpRequest and, when config.d is set, extended and signed through
 * RequestParams. They are sent through HttpClient.getInstance().k, and the String from .a() is
 * returned, or null on any exception. Most of the other callbacks do nothing or return false here
 * and stay open to subclasses.
 */
package com.renvozo.chic.webview

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleShareApi
import com.renvozo.chic.utils.RequestParams
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.b_2
import com.renvozo.grace.http.HttpRequest
import com.renvozo.library.util.Debug.Debug
import com.renvozo.webview.delegate.i
import com.renvozo.webview.mtscript.d0
import com.renvozo.webview.mtscript.e0

/**
 * Base fragment implementing the web view script callbacks.
 */
open class WebViewBridgeFragment:Fragment(), i {

    /**
     * Resolves path through b_2.b and starts the transfer only when that gives an existing entry;
     * an empty url, a null or missing result, or any exception ends in downloadCallback.onError.
     */
    override fun R0(context: Context?, url: String?, path: String?, downloadCallback: i.a) {

        if (TextUtils.isEmpty(url)) {
            downloadCallback.onError()
            return
        }
        try {
            val dir = com.renvozo.library.util.d.b_2.b(path)
            if (dir != null && dir.exists()) {
                val request = HttpRequest()
                request.y(url)

                // The outcome is reported through DownloadCallbackAdapter, which maps it onto
                // downloadCallback's onSuccess or onError.
                HttpClient.getInstance().h(request, DownloadCallbackAdapter(downloadCallback, path))

            } else {
                downloadCallback.onError()
            }

        } catch (e: Exception) {
            Debug.k("onDownloadFile", e)
            downloadCallback.onError()
        }
    }

    /**
     * No-op by default, like b3, y0, O0 and H0 below; U0 and X0 likewise just return false.
     */
    override fun w2(context: Context?, flag: Boolean, shareTitle: String?, url: String?, callback: e0?) {
    }

    override fun U0(context: Context?, url: String?): Boolean {
        return false
    }

    /**
     * Header entries go through request.i before RequestParams.applyHeaderParams runs, and encoded
     * parameters go through request.h after it; a null or empty map simply skips its loop.
     */
    override fun j0(context: Context?, url: String?, encodedParams: HashMap<String, String>?, headerParams: HashMap<String, String>?, config: d0): String?{
        val request = HttpRequest()
        request.y(url)
        if (headerParams != null&& headerParams.size > 0) {
            val headerIterator = headerParams.entries.iterator()
            while (headerIterator.hasNext()) {
                val item = headerIterator.next()
                request.i(item.key, item.value)
            }
        }
        // 如果是我们的业务需要添加额外参数和签名则在此处处理
        if (config.d) {
            RequestParams.applyHeaderParams(request)
        }

        if (encodedParams != null && encodedParams.size > 0) {
            val paramsIterator = encodedParams.entries.iterator()
            while (paramsIterator.hasNext()) {
                val item = paramsIterator.next()
                // A null value is sent as an empty string here.
                request.h(item.key, item.value ?:"")
            }
        }

        // 签名
        if (config.d) {
            // Runs last, after every header and parameter has been added, and only when config.d
            // is set.
            RequestParams.signRequest(request)
        }

        val requestOptions = b_2()
        requestOptions.f(config.a)

        var resp: String? = null
        try {
            // Any exception while sending or reading leaves resp null, and the caller receives
            // that null instead of an error.
            resp = HttpClient.getInstance().k(request, requestOptions).a()
        } catch (e: Exception) {
            Debug.i("onDoHttpPostSyncRequest：", "error=" + e)
        }

        return resp
    }

    /**
     * Differs from j0: RequestParams.applyQueryParams runs before the URL is set, config.c entries
     * go through request.l, and encodedParams go through request.i.
     */
    override fun r0(context: Context?, url: String?, encodedParams: HashMap<String, String?>?, config: d0): String? {
        val request = HttpRequest()

        // 如果是我们的业务需要添加额外参数和签名则在此处处理
        if (config.d) {
            RequestParams.applyQueryParams(request)
        }

        val urlParams = config.c
        // config.b replaces url only when it is non-empty and config.c has entries. For example,
        // config.b set with an empty config.c still sends to url, and config.c is ignored then.
        if (!TextUtils.isEmpty(config.b) && urlParams != null && urlParams.size > 0) {
            request.y(config.b)

            val iterator = urlParams.entries.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                request.l(item.key, item.value)
            }
        } else {
            request.y(url)
        }

        // Values are passed through as they are, so a null is not turned into an empty string the
        // way j0 does.
        if(null != encodedParams) {
            if (encodedParams.size > 0) {
                val iterator = encodedParams.entries.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val value = item.value
                    request.i(item.key, value)
                }
            }
        }

        // 签名
        if (config.d) {
            RequestParams.signRequest(request)
        }

        val requestOptions = b_2()
        requestOptions.f(config.a)

        var resp: String? = null
        try {
            // As in j0, a failure yields a null return rather than a thrown exception.
            resp = HttpClient.getInstance().k(request, requestOptions).a()
        } catch (e: Exception) {
            Debug.i("onDoHttpGetSyncRequest：", "error=" + e)
        }
        return resp
    }

    override fun b3(context: Context?, webView: WebView?, title: String?) {

    }

    override fun y0(context: Context?, scheme: String?, callback: HashMap<String, String>?) {
    }

    override fun X0(context: Context?, url: String?): Boolean {
        return false
    }

    override fun O0(context:Context?, hide:Boolean) {
    }

    override fun H0(context:Context?, enable: Boolean) {
    }

    override fun V0(context: Context?, shareTitle: String, shareDesc: String?, shareFlag: Int, webViewCallback: i.d) {
        webViewCallback.a("test")
    }

    /**
     * Delegates everything to the share module service, which is looked up through LotusServices
     * on each call.
     */
    override fun onWebViewShare(context: Context?, url: String?, title: String?, iconUrl: String?, message: String?, callback: i.d) {
        LotusServices.getService(ModuleShareApi::class.java).onWebViewShare(context,url,title,iconUrl,message,callback)
    }
}
