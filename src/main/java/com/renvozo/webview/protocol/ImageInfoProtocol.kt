/*
 * Reports an image's width, height and orientation to the page, for a source given as a content
 * URI or a file path. The size comes from EXIF tags first. Only when the width tag is missing does
 * it open the source again and decode just the bounds. Nothing is read while the web view is in
 * basic mode.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

class ImageInfoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseProtocol(activity, commonWebView, protocol) {

    @Throws(FileNotFoundException::class)
    private fun openImageStream(context: Context, data: Data): InputStream? {
        return if (data.src.startsWith("content")) {
            try {
                context.contentResolver.openInputStream(Uri.parse(data.src))
            } catch (e: FileNotFoundException) {
                null
            }
        } else {
            try {
                FileInputStream(data.src)
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // In basic mode the page gets error 401001 and no file is touched.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                JavascriptCall(
                    handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")
                )
            )
            return true
        }
        requestParams(object : ParamsCallback<Data>(Data::class.java) {

            override fun onReceiveValue(model: Data) {
                val context = activity ?: return
                val stream = openImageStream(context, model)
                val ext = HashMap<String, Any>()
                // If the source can't be opened, ext stays empty and the page still gets a normal
                // response with no size fields.
                if (null != stream) {
                    val exifInterface = ExifInterface(stream)
                    val width = exifInterface.getAttributeInt(
                        "ImageWidth",
                        0
                    )
                    val height = exifInterface.getAttributeInt(
                        "ImageLength",
                        0
                    )
                    var orientation = "up"
                    // A width of 0 means the tag is absent, so the EXIF size is not used. Height
                    // is not checked, so a file with a width tag but no length tag reports height
                    // 0.
                    if (width != 0) {
                        ext["width"] = width
                        ext["height"] = height
                        // EXIF orientation 1, a missing tag (0) or any value outside 2..8 leaves
                        // "up". For example, 6 maps to "right".
                        when (exifInterface.getAttributeInt(
                            "Orientation",
                            0
                        )) {
                            2 -> orientation = "up-mirrored"
                            3 -> orientation = "down"
                            4 -> orientation = "down-mirrored"
                            5 -> orientation = "left-mirrored"
                            6 -> orientation = "right"
                            7 -> orientation = "right-mirrored"
                            8 -> orientation = "left"
                        }
                        ext["orientation"] = orientation
                    } else {
                        ext["orientation"] = "up"
                        // 文件 exif 为空，获取图片宽高，会导致多一次本地文件读取
                        val option = BitmapFactory.Options()
                        // inJustDecodeBounds fills outWidth and outHeight without allocating
                        // pixels. If decoding fails they come back as -1.
                        option.inJustDecodeBounds = true
                        // A fresh stream is needed because ExifInterface has already read from the
                        // first one.
                        val boundsStream = openImageStream(context, model)
                        BitmapFactory.decodeStream(boundsStream, null, option)
                        ext["width"] = option.outWidth
                        ext["height"] = option.outHeight
                        StreamUtils.closeQuietly(boundsStream)
                    }
                }
                // The first stream is closed on both branches, after the bounds stream.
                StreamUtils.closeQuietly(stream)

                evaluateJavascript(
                    JavascriptCall(
                        handlerCode,
                        ResponseMeta(params = model),
                        ext
                    )
                )
            }
        })
        return true
    }

    class Data : UnProguard {
        @SerializedName("src")
        var src: String = ""
    }
}
