/*
 * Saves a video named by the page to device storage and sends the outcome back to the page through
 * evaluateJavascript under handlerCode. execute parses RequestParams and checks the write-storage
 * permission. If it is already held, execute calls saveVideo at once; otherwise it asks for the
 * permission first, and on refusal it shows a settings dialog and replies 403. saveVideo sends
 * network URLs to the download manager. For a local path it copies the existing file to a path
 * from appCommandScriptListener, refusing files that are missing or inside the app's data
 * directory.
 */
package com.renvozo.webview.protocol.video

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionSettingsDialogFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.fragment.WebViewPermissionBean
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.FileUtils
import com.renvozo.webview.utils.LogUtils
import com.renvozo.webview.utils.UnProguard
import java.io.File
import java.io.FileInputStream

class SaveVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : BaseProtocol(activity, commonWebView, protocolUri) {

    /**
     * Returns true as soon as the parameter request is started; every reply to the page is sent
     * later from the callbacks below.
     */
    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(params: RequestParams) {
                val webView = webView ?: return
                // A FragmentActivity is needed for supportFragmentManager in the denial branch; if
                // the web view is gone or the activity is another type, the callback ends with no
                // reply to the page.
                val activity = activity as? FragmentActivity ?: return

                val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
                if (LogUtils.hasPermission(
                        this@SaveVideoProtocol.activity, permission
                    )
                ) {
                    saveVideo(webView, params)
                    return
                }

                // Only one permission is requested, so grantResults[0] is the result for
                // WRITE_EXTERNAL_STORAGE.
                val permissionBeans = webView.getPermission(*arrayOf(permission))
                permissionRequester.requestPermissions(activity, permissionBeans,
                    object : RequestPermissionDialogFragment.PermissionResultListener {
                        override fun onPermissionsResolved(
                            permissionBeans: List<WebViewPermissionBean>,
                            grantResults: IntArray
                        ) {
                            // An empty result array, such as from a dismissed request, counts as a
                            // denial.
                            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                saveVideo(webView, params)
                            } else {
                                val permissionDeniedFragment =
                                    PermissionSettingsDialogFragment(permission)
                                permissionDeniedFragment.show(
                                    activity.supportFragmentManager,
                                    "PermissionDeniedFragment"
                                )
                                // The 403 reply echoes the parsed params back to the page.
                                evaluateJavascript(
                                    JavascriptCall(handlerCode, ResponseMeta(403, "permission denied", params))
                                )
                            }
                        }
                    })
            }
        })

        return true
    }

    private fun saveVideo(webView: CommonWebView, params: RequestParams) {
        // Only network URLs go to the downloader; any other string, for example "/sdcard/a.mp4",
        // is treated as a local file path.
        if (URLUtil.isNetworkUrl(params.src)) {
            // The download manager's code, message and file path are passed to the page unchanged,
            // on success or failure.
            MTWebViewDownloadManager
                .downloadVideoFromNetwork(webView.context, params.src, block = { code, message, filePath ->
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(code, message),
                            mapOf("path" to filePath)
                        )
                    )
                })
        } else {
            val srcFile = File(params.src)
            if (srcFile.exists().not() || FileUtils.isInAppDataDir(webView.context, params.src)) {
                // 本地地址: a missing file, or one in the app's own data folder, is refused
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "invalid url ", params)))
                return
            }

            // The target path depends on the source and mimeType, which is video/mp4 when the page
            // omits it.
            val path = appCommandScriptListener.generateVideoPath(webView.context, params.src, params.mimeType)
            val fileInputStream = FileInputStream(srcFile)
            val saved = FileUtils.saveToFile(
                fileInputStream,
                webView.context,
                path,
                params.mimeType
            )
            // A null from saveToFile means the copy failed; otherwise the returned value is sent
            // to the page as its path.
            if (saved == null) {
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "保存失败")))
            } else {
                evaluateJavascript(
                    JavascriptCall(
                        handlerCode,
                        ResponseMeta(),
                        mapOf("path" to saved)
                    )
                )
            }
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Gson fills these by their serialized names, and a missing key keeps its default: with no
     * src, the value stays "", which is not a network URL, and File("") does not exist, so the
     * reply is 500.
     */
    class RequestParams : UnProguard {
        @SerializedName("src")
        var src: String = ""

        /**
         * mimeType，默认 `video/mp4`
         */
        @SerializedName("mimeType")
        var mimeType: String = "video/mp4"
    }
}
