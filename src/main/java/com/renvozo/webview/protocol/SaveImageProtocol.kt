/*
 * Saves an image named by a page's "src" parameter to device storage and reports the result to the
 * page's handler. execute reads the parameters and rejects an empty src with 500. If write-storage
 * permission is held it saves at once; otherwise it asks for it, and PermissionCallback resumes
 * saveImage on grant or replies 403. saveImage chooses the source from the form of src: a data URI
 * decoded on an IO coroutine, a network URL passed to the download manager, or a local image file
 * copied with a MIME type taken from its extension. A missing or non-FragmentActivity activity, or
 * a missing web view, ends without any reply.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionSettingsDialogFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.fragment.WebViewPermissionBean
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.Base64Decoder
import com.renvozo.webview.utils.FileUtils
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream

/**
 * MTSCRIPT协议：保存图片
 *
 * 参数：[RequestParams]
 */
class SaveImageProtocol(activity: Activity,
                        commonWebView: CommonWebView,
                        protocol: Uri) : BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                val src = model.src
                // An empty src is answered here, before any permission check or prompt.
                if (src.isEmpty()) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "invalid parameter", params = model)))
                    return
                }

                val activity = this@SaveImageProtocol.activity ?: return
                // The permission dialogs shown later need a supportFragmentManager, so other
                // activity types stop here without a reply.
                if (activity !is FragmentActivity) {
                    return
                }

                val webView = this@SaveImageProtocol.webView ?: return

                if (LogUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveImage(model)
                } else {
                    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    // PermissionCallback keeps the model and the activity so the save can resume,
                    // or a denial can be shown, once the user has answered.
                    permissionRequester.requestPermissions(activity, webView.getPermission(*permissions), PermissionCallback(this@SaveImageProtocol, model, activity))
                }
            }
        })

        return true
    }

    private fun saveImage(params: RequestParams) {
        when {
            // Order matters: a data URI is checked first, then a network URL. A local path must
            // exist, lie outside the app's data folder and decode as an image. Anything else gets
            // 500.
            params.src.startsWith("data:") -> saveFromBase64(params)
            // 网络图片
            URLUtil.isNetworkUrl(params.src) -> downloadFromNetwork(params)
            // 本地图片, none from the app's own data folder
            File(params.src).exists() && !FileUtils.isInAppDataDir(webView!!.context, params.src) && isImageFile(params.src) -> saveLocalFile(webView!!.context, params.src)
            else -> evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "invalid url ", params = params)))
        }
    }

    private fun isImageFile(path: String): Boolean {
        // inJustDecodeBounds reads only the image header, so no pixels are loaded. A file that
        // BitmapFactory cannot read leaves a non-positive size and is rejected.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    private fun downloadFromNetwork(params: RequestParams) {
        val webView = this.webView ?: return
        // No toast is shown; the download manager's code, description and path go straight back to
        // the page as the reply.
        MTWebViewDownloadManager.downloadFromNetwork(webView.context,
                params.src,
                showToast = false,
                block = { code, description, path ->
                    evaluateJavascript(JavascriptCall(handlerCode,
                            ResponseMeta(code, description),
                            mapOf("path" to path)))
                })
    }

    private fun saveLocalFile(context: Context, src: String) {
        // An unknown or missing extension falls back to image/jpeg: "a.png" gives image/png,
        // "photo" gives image/jpeg.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(src).extension) ?: "image/jpeg"
        val imagePath = appCommandScriptListener.generateImagePath(context = context,
                suffix = src,
                mimeType = type)
        // Unlike saveFromBase64, this copy runs on the calling thread.
        val inputStream = FileInputStream(src)
        val outputPath = FileUtils.saveToFile(inputStream = inputStream,
                context = context,
                finalName = imagePath,
                mimeType = type)
        // A null output path from saveToFile means the save failed.
        if (outputPath == null) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "保存失败")))
        } else {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(), mapOf("path" to outputPath)))
        }
    }

    private fun saveFromBase64(params: RequestParams) {
        val webView = this.webView ?: return

        val src = params.src

        // For "data:image/png;base64,AAAA" the first ';' is at index 14, so the type becomes
        // "image/png".
        val typeIndex = src.indexOf(";")
        if (typeIndex == -1) {
            evaluateJavascript(JavascriptCall(handlerCode,
                    ResponseMeta(500, "invalid parameter", params = params)))
            return
        }
        // The start index 5 skips "data:", which saveImage has already confirmed is the prefix.
        val type = src.substring(5, typeIndex)

        // The data starts after the first comma, and it is always Base64-decoded. The text between
        // ';' and ',' is not checked.
        val baseIndex = src.indexOf(",")
        if (baseIndex == -1) {
            evaluateJavascript(JavascriptCall(handlerCode,
                    ResponseMeta(500, "invalid parameter", params = params)))
            return
        }

        // Decoding and writing run on an IO coroutine in the web view's scope, off the calling
        // thread.
        webView.viewScope.launch(Dispatchers.IO) {
            val context = webView.context
            val imagePath = appCommandScriptListener.generateImagePath(context = context,
                    suffix = null,
                    mimeType = type)
            val content = src.substring(baseIndex + 1)
            val inputStream = ByteArrayInputStream(Base64Decoder.decode(content))
            val outputPath = FileUtils.saveToFile(inputStream = inputStream,
                    context = webView.context,
                    finalName = imagePath,
                    mimeType = type)
            if (outputPath == null) {
                // This failure reply carries an empty message, unlike the local-file path.
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "")))
            } else {
                evaluateJavascript(JavascriptCall(handlerCode,
                        ResponseMeta(),
                        mapOf("path" to outputPath)))
            }
        }
    }

    class PermissionCallback(
            private val protocol: SaveImageProtocol,
            private val params: RequestParams,
            private val activity: Activity
    ) : RequestPermissionDialogFragment.PermissionResultListener {

        override fun onPermissionsResolved(permissions: List<WebViewPermissionBean>, grantResults: IntArray) {
            // Only the first result is checked, since exactly one permission was requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                protocol.saveImage(params)
            } else {
                // The cast holds because execute requests permission only after checking that the
                // activity is a FragmentActivity.
                PermissionSettingsDialogFragment(Manifest.permission.WRITE_EXTERNAL_STORAGE).show((activity as FragmentActivity).supportFragmentManager, "PermissionDeniedFragment")
                protocol.evaluateJavascript(JavascriptCall(protocol.handlerCode, ResponseMeta(403, "permission denied", params = params)))
            }
        }
    }

    class RequestParams : UnProguard {
        // 图片地址
        @SerializedName("src")
        var src: String = ""
    }
}
