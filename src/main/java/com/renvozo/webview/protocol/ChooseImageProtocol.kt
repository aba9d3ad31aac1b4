/*
 * Lets a web page pick images from the camera or the album and returns them as local files.
 * execute reads the page's parameters into requestData and opens a chooser dialog, the camera or
 * the gallery. Picked images come back through onResult, either from ActivityResultFragment or
 * from a URI list wrapped in ClipData. onResult gathers the URIs and cameraUri, then on an IO
 * coroutine compresses or copies each image into a tracked cache file. sendResult reports each
 * image's id, path and size to JavaScript under "tempFiles".
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.view.View
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.io.StreamUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ChooserDialogFragment
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.LogUtils
import com.renvozo.webview.utils.UrlUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements ActivityResultCallback so that ActivityResultFragment hands the camera or gallery
 * result back to onResult.
 */
class ChooseImageProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol), ActivityResultFragment.ActivityResultCallback {

    /**
     * Set in onReceiveValue before any picker opens; sendResult and onResult read it, so they must
     * not run before the parameters arrive.
     */
    private lateinit var requestData: ChooseImageParams
    /**
     * Output URI from captureImage. It is used only when the result intent names no image, and it
     * is cleared after every result.
     */
    private var cameraUri: Uri? = null

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        // In basic mode the request is answered at once with error code 401001, without reading
        // parameters.
        if (CommonWebView.isBasicMode()) {
            val responseMeta = ResponseMeta(
                code = 401001,
                message = "Disagree Privacy Policy",
            )
            evaluateJavascript(JavascriptCall(handlerCode, responseMeta))
            return true
        }


        val callback = object : ParamsCallback<ChooseImageParams>(ChooseImageParams::class.java) {
            override fun onReceiveValue(model: ChooseImageParams) {
                // Without a FragmentActivity or a live web view the request ends here and nothing
                // is sent back.
                val activity = activity as? FragmentActivity ?: return
                requestData = model
                val webView = webView ?: return

                // Only when sourceType names both sources does the user pick one; if it names
                // neither, no picker opens.
                if (model.sourceType.contains("camera")
                    && model.sourceType.contains("album")
                ) {
                    val chooser = ChooserDialogFragment()
                    // Every button dismisses the dialog, and cancel answers with an empty list.
                    chooser.clickListener = View.OnClickListener {
                        when (it.id) {
                            R.id.tv_camera -> openCamera(activity, webView)
                            R.id.tv_gallery -> openGallery(activity, webView)
                            R.id.tv_cancel -> sendResult(null)
                        }
                        chooser.dismissAllowingStateLoss()
                    }
                    chooser.show(activity.supportFragmentManager, "ChooserFragment")
                } else if (model.sourceType.contains("camera")) {
                    openCamera(activity, webView)
                } else if (model.sourceType.contains("album")) {
                    openGallery(activity, webView)
                }
            }
        }
        requestParams(callback)
        return true
    }

    /**
     * A file URI takes its extension from the path. Any other URI takes it from the MIME type,
     * falling back to the subtype when MimeTypeMap does not know the type and at least two
     * characters follow the slash (for example "image/heic" gives "heic"), and finally to "jpg".
     */
    private fun resolveExtension(resolver: ContentResolver, uri: Uri): String {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return File(uri.path!!).extension
        }

        val type = resolver.getType(uri)
        var ext: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        if (ext == null && !type.isNullOrEmpty()) {
            val slashIndex = type.indexOf("/")
            if (slashIndex > 0 && slashIndex < type.length - 2) {
                ext = type.substring(slashIndex + 1)
            }
        }
        if (ext == null) {
            ext = "jpg"
        }
        return ext
    }

    /**
     * @param list 图片路径列表
     */
    private fun sendResult(list: List<ImageItem>?) {
        // The response echoes the request parameters, and a null list is sent as an empty
        // "tempFiles" array.
        val responseMeta = ResponseMeta(params = requestData)
        val map = mapOf("tempFiles" to (list ?: emptyList()))
        evaluateJavascript(JavascriptCall(handlerCode, responseMeta, map))
    }

    private fun openCamera(activity: FragmentActivity, view: CommonWebView) {
        // A null intent means the camera could not be started, so the page gets an empty result.
        appCommandScriptListener.captureImage(activity, view, requestData) { intent, uri ->
            cameraUri = uri
            if (intent != null) {
                ActivityResultFragment(intent, this).addToActivity(activity)
            } else {
                sendResult(null)
            }
        }
    }

    private fun openGallery(activity: FragmentActivity, view: CommonWebView) {
        appCommandScriptListener.chooseImage(activity, view, requestData) { intent, uris ->
            if (intent != null) {
                ActivityResultFragment(intent, this).addToActivity(activity)
            } else if (uris != null) {
                // Wraps directly returned URIs in ClipData so that onResult handles them like a
                // multi-select gallery result. An empty list leaves clipData null.
                val intent = Intent()
                var clipData: ClipData? = null
                for ((index, uri) in uris.withIndex()) {
                    if (index == 0) {
                        clipData = ClipData("", arrayOf("image/*"), ClipData.Item(uri))
                    } else {
                        clipData?.addItem(ClipData.Item(uri))
                    }
                }
                intent.clipData = clipData

                onResult(Activity.RESULT_OK, intent)
            } else {
                sendResult(null)
            }
        }
    }

    /**
     * Looks for URIs in a fixed order: the "image_chooser_result" string list, then clipData
     * together with data, then cameraUri. A later source is read only when the earlier ones gave
     * none.
     */
    override fun onResult(resultCode: Int, intent: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            sendResult(null)
            cameraUri = null
            return
        }

        val webView = webView ?: return
        val uris = ArrayList<Uri>()
        val maxCount = requestData.getMaxCount()

        intent?.getStringArrayListExtra("image_chooser_result")?.let { list ->
            list.forEach {
                // A maxCount of zero or less means no limit; with maxCount 3 and five entries,
                // only the first three are kept.
                if (maxCount <= 0 || uris.size < maxCount) {
                    // Entries without a content or file scheme are treated as plain filesystem
                    // paths.
                    val uri = if (it.startsWith(ContentResolver.SCHEME_CONTENT)
                        || it.startsWith(ContentResolver.SCHEME_FILE)
                    ) {
                        Uri.parse(it)
                    } else {
                        Uri.fromFile(File(it))
                    }
                    uris.add(uri)
                }
            }
        }

        if (uris.isEmpty()) {
            intent?.clipData?.also { clipData ->
                var index = 0
                val count = clipData.itemCount
                // index stays 0, so every ClipData item is visited, up to maxCount.
                for (i in index until count) {
                    if (maxCount <= 0 || uris.size < maxCount) {
                        uris.add(clipData.getItemAt(i).uri)
                    }
                }
            }

            // A single-pick result arrives in data, and it is skipped if ClipData already listed
            // it.
            intent?.data?.also { uri ->
                if (!uris.contains(uri)) {
                    uris.add(uri)
                }
            }
        }

        if (uris.isEmpty()) {
            cameraUri?.let { uris.add(it) }
        }
        cameraUri = null

        // Decoding, Glide's blocking get() and file copies run off the main thread; sizeType
        // "compressed" picks compression, and any other value copies the files.
        webView.viewScope.launch(Dispatchers.IO) {
            val images = if ("compressed" == requestData.sizeType) {
                compressImages(uris)
            } else {
                copyImages(uris)
            }
            sendResult(images)
        }
    }

    private fun compressImages(list: List<Uri>): List<ImageItem> {
        // Images that compressImage declines or fails on are copied unchanged instead. An image
        // that fails both ways is left out, so the list can be shorter than the input.
        val webView = webView ?: return emptyList()
        val resolver = webView.context.contentResolver
        val imageList = ArrayList<ImageItem>()

        // The screen size is the target size for compression.
        val metrics = webView.screenDisplayMetrics
        val reqWidth: Int = metrics.widthPixels
        val reqHeight: Int = metrics.heightPixels
        list.forEach { uri ->
            val item = compressImage(resolver, uri, reqWidth, reqHeight)
            if (item == null) {
                val copy = copyImage(resolver, uri)
                if (copy != null) {
                    imageList.add(copy)
                }
            } else {
                imageList.add(item)
            }
        }
        return imageList
    }

    private fun compressImage(
        resolver: ContentResolver,
        uri: Uri,
        reqWidth0: Int,
        reqHeight0: Int
    ): ImageItem? {
        val webView = webView ?: return null
        var reqWidth = reqWidth0
        var reqHeight = reqHeight0

        var ext = resolveExtension(resolver, uri)
        val format: Bitmap.CompressFormat
        // WebP input is re-encoded as PNG; anything other than PNG or WebP becomes JPEG.
        if (ext == "png") {
            format = Bitmap.CompressFormat.PNG
        } else if (ext == "webp") {
            format = Bitmap.CompressFormat.PNG
            ext = "png"
        } else {
            format = Bitmap.CompressFormat.JPEG
            ext = "jpg"
        }
        val name = FileNameGenerator.getFileName(resolver, uri) ?: return null
        // The web view's hash code in the name keeps each web view's cached files apart, and an
        // existing file is returned without being encoded again.
        val dstName = "${name}_compress${webView.hashCode()}.${ext}"
        val target = FileCacheManager.createTrackedFile(webView, dstName)
        val file = File(target)
        if (file.exists()) {
            return ImageItem(name, target, file.length())
        } else {
            try {
                // Reads only the image dimensions, without decoding any pixels.
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                val width = options.outWidth
                // Example: a 4000x3000 image on a 1080x2340 screen gives widthRatio ≈3.70 and
                // heightRatio ≈1.28. Because widthRatio is larger, reqWidth becomes about 3120 and
                // reqHeight stays 2340, so the short side matches the screen and the aspect ratio
                // is kept.
                val widthRatio: Float = (width + 0.0f) / reqWidth
                val height = options.outHeight
                val heightRatio: Float = (height + 0.0f) / reqHeight

                // Images smaller than the screen are copied unchanged instead
                if (widthRatio < 1 || heightRatio < 1) {
                    return null
                }

                if (widthRatio > heightRatio) {
                    reqWidth = (width / heightRatio).toInt()
                } else {
                    reqHeight = (height / widthRatio).toInt()
                }

                // Blocks until Glide has loaded the image at the computed size; dontTransform
                // stops Glide from cropping or otherwise transforming it.
                val bitmap = Glide.with(webView)
                    .asBitmap()
                    .dontTransform()
                    .load(uri)
                    .submit(reqWidth, reqHeight)
                    .get()
                if (bitmap != null) {
                    val fos = FileOutputStream(target)
                    // Uses quality 100. If encoding fails, the partial file is deleted and null
                    // makes the caller fall back to copying.
                    val result = bitmap.compress(format, 100, fos)
                    StreamUtils.closeQuietly(fos)

                    if (result) {
                        return ImageItem(name, target, file.length())
                    } else {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                // Any exception is only logged, and the null result falls through to the copy
                // path.
                LogUtils.error("chooseImage", e.toString(), e)
            }
        }
        return null
    }

    private fun copyImages(list: List<Uri>): List<ImageItem> {
        val webView = webView ?: return emptyList()
        val resolver = webView.context.contentResolver
        val imageList = ArrayList<ImageItem>()

        list.forEach {
            val item = copyImage(resolver, it)
            if (item != null) {
                imageList.add(item)
            }
        }
        return imageList
    }

    private fun copyImage(resolver: ContentResolver, uri: Uri): ImageItem? {
        // Returns null when the activity is gone or the name cannot be resolved, which drops the
        // image.
        val context = activity ?: return null
        val name = FileNameGenerator.getFileName(resolver, uri) ?: return null

        // When the URI maps to an existing file on disk, its own path is returned and nothing is
        // copied.
        val path: String? = UrlUtils.getPathFromUri(context, uri)
        if (path != null) {
            val file = File(path)
            if (file.exists()) {
                return ImageItem(name, path, file.length())
            }
        }

        val ext = resolveExtension(resolver, uri)
        // The cache name is the resolved name plus the web view's hash code, so a second pick of
        // the same image reuses the earlier copy.
        val dstName = "$name${webView?.hashCode()}.$ext"
        val target = FileCacheManager.createTrackedFile(webView, dstName)
        var file = File(target)
        if (file.exists()) {
            return ImageItem(name, target, file.length())
        } else {
            try {
                file = File(target)
                // A failed copy deletes the target file so that a later pick does not reuse a
                // partial file.
                if (StreamUtils.copy(
                        resolver.openInputStream(uri),
                        FileOutputStream(target)
                    )
                ) {
                    return ImageItem(name, target, file.length())
                } else {
                    file.delete()
                }
            } catch (e: Exception) {
                LogUtils.error("chooseImage", e.toString(), e)
            }
        }
        return null
    }

    /**
     * Serialized to the page with the keys id, path and size: id is the name from
     * FileNameGenerator, path is the file on disk, and size is its length in bytes.
     */
    data class ImageItem(
        @SerializedName("id")
        private val id: String,
        @SerializedName("path")
        private val path: String,
        @SerializedName("size")
        private val size: Long
    )
}
