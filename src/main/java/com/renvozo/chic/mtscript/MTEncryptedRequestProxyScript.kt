/*
 * Handles a web page's request to proxy an HTTP call. The page's JSON parameters are parsed into
 * Model, and the protocol URI's host selects the kind of call. For the encryptedpostproxy host,
 * the payload is kept in requestData for a POST body. For any other host, it is turned into a
 * query string appended to url as a GET. In both branches the sign and timestamp entries are
 * dropped first, and the chosen branch and cache key go to handleResult.
 */
package com.renvozo.chic.mtscript

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.LoadingProtocol
import com.renvozo.webview.utils.UnProguard
import java.net.URLEncoder

class MTEncryptedRequestProxyScript(activity: Activity, view: CommonWebView, uri: Uri) : BaseCameraScript(activity, view, uri) {
    private var url: String? = null
    private var timeoutInterval = 0
    private var showLoading = false
    private var requestData: HashMap<String, String>? = null

    private fun handleResult(success: Boolean, cacheKey: String?) {
    }

    override fun execute(): Boolean {
        requestParams(object : BaseProtocol.ParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                protocolUri?.let { uri ->
                    val host = uri.host
                    val isEncryptedPost = (host != null && "encryptedpostproxy" == host)
                    url = model.url
                    showLoading = model.show_loading
                    timeoutInterval = model.timeoutInterval
                    val cacheKey = model.cache_key

                    //接口loading
                    if (showLoading && commandScriptListener != null) {
                        commandScriptListener?.onShowLoading(LoadingProtocol.LoadingData())
                    }

                    //POST请求
                    if (isEncryptedPost) {
                        requestData = model.data
                        // requestData refers to the same map as model.data, so these removals also
                        // change the model's map.
                        requestData?.remove("sign")
                        requestData?.remove("timestamp")
                    } else { //GET请求
                        model.data?.apply {
                            remove("sign")
                            remove("timestamp")
                        }
                        val query = QueryBuilder.build(model.data)
                        if (query != null) url = (url ?: "") + query
                    }
                    handleResult(isEncryptedPost, cacheKey)
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    class Model : UnProguard {
        var url: String? = null
        var timeoutInterval = 0
        var show_loading = false
        var cache_key: String? = null
        var data: HashMap<String, String>? = null
    }

    companion object QueryBuilder {
        /**
         * 将map转化为url拼接的参数格式
         *
         * @param map 传入的参数
         * @return 格式化之后的url参数
         */
        fun build(map: HashMap<String, String>?): String? {
            // Stays null when the map is null, empty or has no entry with both a non-empty key and
            // a non-empty value, so callers can skip appending.
            var query: String? = null
            try {
                if (map != null && !map.isEmpty()) {
                    map.keys.forEach { key ->
                        val values = map[key]
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(values)) {
                            // The first kept pair gets the leading ? and later ones get &. Pair
                            // order follows HashMap iteration. Example: {a=1, b=} gives ?a=1.
                            query = if (TextUtils.isEmpty(query)) {
                                "?" + URLEncoder.encode(key) + "=" + URLEncoder.encode(values)
                            } else {
                                query + "&" + URLEncoder.encode(key) + "=" + URLEncoder.encode(values)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return query
        }
    }
}
