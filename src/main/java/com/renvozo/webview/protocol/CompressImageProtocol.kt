/*
 * Handles a web page's request to compress a local image: once the page's parameters arrive, work
 * moves to an IO coroutine on the web view's scope. That coroutine reads only the image bounds,
 * derives a target size, loads a bitmap through Glide at that size and re-encodes it into a cache
 * file. Every outcome goes back to the page as a JavascriptCall keyed by handlerCode: 401001 in
 * basic mode, 0 with tempFilePath on success, 404 when nothing was decoded or written, and 500
 * with the exception text otherwise.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

class CompressImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")))
            return true
        }
        requestParams(object : ParamsCallback<Data>(Data::class.java) {

            override fun onReceiveValue(data: Data) {
                // If the web view is already gone, the request is dropped and the page gets no
                // reply.
                val webView = webView ?: return
                webView.viewScope.launch(Dispatchers.IO) {
                    try {
                        // inJustDecodeBounds fills outWidth and outHeight without allocating
                        // pixels, so measuring even a very large source costs little.
                        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        BitmapFactory.decodeFile(data.src, options)

                        var width = options.outWidth
                        var height = options.outHeight

                        // Only shrink when the source is larger than the requested size, keeping the aspect ratio
                        val widthRatio = if (data.width != Int.MIN_VALUE) options.outWidth / data.width.toFloat() else 0F
                        val heightRatio = if (data.height != Int.MIN_VALUE) options.outHeight / data.height.toFloat() else 0F
                        // Int.MIN_VALUE marks an absent size (see Data) and gives a ratio of 0.
                        // With both sizes given, the smaller ratio decides: a 4000x2000 source
                        // with target 1000x1000 gives ratios 4 and 2, so height becomes 1000 and
                        // width 4000/2 = 2000, leaving both sides at or above the target. If
                        // either given ratio is 1 or less, no branch applies and the source size
                        // is kept.
                        if (widthRatio > 1 && heightRatio > 1) {
                            if (widthRatio > heightRatio) {
                                height = data.height
                                width = (options.outWidth / heightRatio).toInt()
                            } else {
                                width = data.width
                                height = (options.outHeight / widthRatio).toInt()
                            }
                        } else if (widthRatio == 0F && heightRatio > 1) {
                            height = data.height
                            width = (options.outWidth / heightRatio).toInt()
                        } else if (heightRatio == 0F && widthRatio > 1) {
                            width = data.width
                            height = (options.outHeight / widthRatio).toInt()
                        }
                        // get() blocks until Glide finishes, which is why this runs on
                        // Dispatchers.IO; a failed load throws and ends in the 500 reply.
                        val bitmap = Glide.with(webView).asBitmap().dontTransform().load(data.src).submit(width, height).get()
                        val call = if (bitmap == null) {
                            JavascriptCall(handlerCode, ResponseMeta(404, params = data))
                        } else {
                            val ext = File(data.src).extension

                            // Only a lowercase png or webp extension gives lossless PNG output,
                            // and webp is written as .png; any other extension, including
                            // uppercase PNG, is encoded as JPEG into a .jpg file.
                            val (extension, format) = when (ext) {
                                "png" -> ext to Bitmap.CompressFormat.PNG
                                "webp" -> "png" to Bitmap.CompressFormat.PNG
                                else -> "jpg" to Bitmap.CompressFormat.JPEG
                            }
                            val tempFilePath = FileCacheManager.createImagePath(webView, extension)
                            val fileOutputStream = FileOutputStream(tempFilePath)
                            // The stream is closed in finally, so a throwing compress still
                            // releases the file handle; for PNG, Bitmap.compress ignores quality.
                            val success = try {
                                bitmap.compress(format, data.quality, fileOutputStream)
                            } finally {
                                StreamUtils.closeQuietly(fileOutputStream)
                            }
                            if (success) {
                                JavascriptCall(handlerCode, ResponseMeta(0, params = data), mapOf("tempFilePath" to tempFilePath))
                            } else {
                                JavascriptCall(handlerCode, ResponseMeta(404, params = data), emptyMap<String, String>())
                            }
                        }
                        evaluateJavascript(call)
                    } catch (e: Exception) {
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.toString(), data)))
                    }
                }
            }
        })
        return true
    }

    /**
     * Parameters decoded from the page's JSON by the names in SerializedName.
     */
    class Data : UnProguard {

        @SerializedName("src")
        var src = ""
            @Suppress("MemberVisibilityCanBePrivate")
            get

        /**
         * Reads of width and height turn 0 or negative values into Int.MIN_VALUE, which execute
         * treats as no limit on that side.
         */
        @SerializedName("width")
        var width: Int = 0
            @Suppress("MemberVisibilityCanBePrivate")
            get() = if (field <= 0) Int.MIN_VALUE else field

        @SerializedName("height")
        var height: Int = 0
            @Suppress("MemberVisibilityCanBePrivate")
            get() = if (field <= 0) Int.MIN_VALUE else field

        /**
         * Passed straight to Bitmap.compress, which accepts 0 to 100.
         */
        @SerializedName("quality")
        var quality: Int = 80
            @Suppress("MemberVisibilityCanBePrivate")
            get
    }
}
