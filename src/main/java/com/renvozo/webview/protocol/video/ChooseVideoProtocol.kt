/*
 * Lets a web page pick videos from the camera, the gallery, or a chooser dialog offering both, as
 * chosen by sourceType, and returns them as tempFiles. In basic mode it replies with an error at
 * once, without reading any parameters. Capture and pick intents run through an
 * ActivityResultFragment that reports to onResult, which also receives URI lists handed back by a
 * custom picker, wrapped as ClipData. onResult collects URIs up to the count cap, clears the
 * camera fields, and on an IO coroutine turns each URI into a saved file with a thumbnail before
 * replying. videoChooserParams must be set before openCamera, openGallery, sendResult or onResult
 * run.
 */
package com.renvozo.webview.protocol.video

import android.view.View
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ActivityResultFragment.ActivityResultCallback
import com.renvozo.webview.fragment.ChooserDialogFragment
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.GsonProvider
import com.renvozo.webview.utils.LogUtils
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.UrlUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChooseVideoProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocol: Uri
) : BaseProtocol(activity, commonWebView, protocol), ActivityResultCallback {

    /**
     * Set in onReceiveValue before any camera or gallery call, and read later by onResult and
     * sendResult for the cap and the echoed params.
     */
    private lateinit var videoChooserParams: VideoChooserParams
    /**
     * URI given back with the capture intent, so onResult can leave it out when it appears in clip
     * data or the data URI.
     */
    private var cameraUri: Uri? = null
    /**
     * File URI of the capture path, used by onResult only when no other source yields a URI.
     */
    private var cameraFileUri: Uri? = null

    override fun execute(): Boolean {
        // 隐私弹框
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                JavascriptCall(
                    handlerCode,
                    ResponseMeta(401001, "Disagree Privacy Policy")
                )
            )
            return true
        }

        // onRawParams parses the JSON itself and passes the result to onReceiveValue; a parse
        // failure replies with code 400, the exception text and the raw JSON.
        requestParams(object : BaseProtocol.ParamsCallback<VideoChooserParams>(VideoChooserParams::class.java) {
            override fun onReceiveValue(model: VideoChooserParams) {
                val finalActivity = activity
                // Both the chooser dialog and ActivityResultFragment need a FragmentActivity;
                // without one the page gets no reply.
                if (finalActivity !is FragmentActivity) {
                    return
                }
                videoChooserParams = model
                // Both sources show the dialog, one source opens it directly, and a sourceType
                // naming neither does nothing and sends no reply.
                if (model.sourceType.contains("camera") && model.sourceType.contains("album")) {
                    val chooserFragment = ChooserDialogFragment(ChooserDialogFragment.TYPE_ONLY_VIDEO)
                    chooserFragment.clickListener = View.OnClickListener {
                        when (it.id) {
                            R.id.tv_camera -> {
                                openCamera(finalActivity, webView!!)
                            }
                            R.id.tv_gallery -> {
                                openGallery(finalActivity, webView!!)
                            }
                            R.id.tv_cancel -> {
                                sendResult(null)
                            }
                        }
                        // Runs after every click, so the dialog closes even for an id that matches
                        // no branch.
                        chooserFragment.dismissAllowingStateLoss()
                    }
                    chooserFragment.show(finalActivity.supportFragmentManager, "ChooserFragment")

                } else if (model.sourceType.contains("camera")) {
                    openCamera(finalActivity, webView!!)
                } else if (model.sourceType.contains("album")) {
                    openGallery(finalActivity, webView!!)
                }
            }

            override fun onRawParams(json: String) {
                try {
                    val params: VideoChooserParams =
                        GsonProvider.fromJson(json, VideoChooserParams::class.java)
                    onReceiveValue(params)
                } catch (e: Exception) {
                    evaluateJavascript(
                        JavascriptCall(
                            handlerCode,
                            ResponseMeta(code = 400, message = e.toString(), params = json)
                        )
                    )
                }

            }
        })
        return true
    }


    private fun openCamera(activity: FragmentActivity, view: CommonWebView) {
        // A null intent means capture cannot start, so the page gets an empty list.
        appCommandScriptListener.captureVideo(
            activity,
            view,
            videoChooserParams
        ) { intent, filePath, fileUri ->
            if (intent != null) {
                cameraUri = fileUri
                // cameraFileUri stays null when no path comes back, leaving onResult no camera
                // fallback.
                if (!filePath.isNullOrEmpty()) {
                    cameraFileUri = Uri.fromFile(File(filePath))
                }
                ActivityResultFragment(intent, this@ChooseVideoProtocol).addToActivity(
                    activity
                )
            } else {
                sendResult(null)
            }
        }
    }

    private fun openGallery(activity: FragmentActivity, view: CommonWebView) {
        appCommandScriptListener.chooseVideo(
            activity,
            view,
            videoChooserParams
        ) { intent, uris ->
            if (intent != null) {
                ActivityResultFragment(intent, this@ChooseVideoProtocol)
                    .addToActivity(activity)
            } else if (uris != null) {
                // 如果自定义的选择器直接返回了视频列表，则以ClipData形式传出
                val chooseFileIntent = Intent()
                // The first URI creates the ClipData with a video MIME type and later ones are
                // appended; an empty list leaves it null, so onResult finds nothing and replies
                // with an empty tempFiles.
                var clipData: ClipData? = null
                uris.forEachIndexed { index, uri ->
                    if (index == 0) {
                        clipData = ClipData("", arrayOf("video/*"), ClipData.Item(uri))
                    } else {
                        clipData?.addItem(ClipData.Item(uri))
                    }
                }
                chooseFileIntent.clipData = clipData
                // Feeds onResult as if an activity had returned RESULT_OK, so custom-picker
                // results share the same collection path.
                onResult(Activity.RESULT_OK, chooseFileIntent)
            } else {
                sendResult(null)
            }
        }
    }

    /**
     * A null list is sent as an empty tempFiles array, and the request params are echoed in the
     * response meta.
     */
    private fun sendResult(files: List<VideoInfo>?) {
        evaluateJavascript(
            JavascriptCall(
                handlerCode,
                ResponseMeta(params = videoChooserParams),
                mapOf(
                    "tempFiles" to (files ?: emptyList<VideoInfo>())
                )
            )
        )
    }

    /**
     * requestCode is compared with RESULT_OK; any other value replies with an empty list and
     * clears both camera fields.
     */
    override fun onResult(requestCode: Int, resultIntent: Intent?) {
        LogUtils.debug("chooseVideo", "onActivityResult")

        // Without an activity it returns before any reply, and the camera fields are not cleared.
        val activity = activity ?: return
        if (requestCode != Activity.RESULT_OK) {
            sendResult(null)
            cameraFileUri = null
            cameraUri = null
            return
        }

        val videoUriList: MutableList<Uri> = mutableListOf()
        val maxSelectedCount = videoChooserParams.maxCount
        // 外层处理
        resultIntent?.getStringArrayListExtra("video_chooser_result")?.forEach {
            // A maxCount of zero or below means no cap; with countRange [1, 3], only the first
            // three strings are kept.
            if (maxSelectedCount <= 0 || videoUriList.size < maxSelectedCount) {
                // Strings with a content or file scheme are parsed as URIs, and any other string
                // is treated as a plain file path.
                val uri = if (it.startsWith("content") || it.startsWith("file")) {
                    Uri.parse(it)
                } else {
                    Uri.fromFile(File(it))
                }
                videoUriList.add(uri)
            }
        }
        // 内层处理
        if (videoUriList.isEmpty()) {
            val data = resultIntent?.clipData
            val count = data?.itemCount ?: 0
            for (i in 0 until count) {
                if (maxSelectedCount > 0 && videoUriList.size >= maxSelectedCount) {
                    break
                }
                val uri = data!!.getItemAt(i).uri
                // Skipping cameraUri leaves camera output to the cameraFileUri fallback below.
                if (uri != cameraUri) {
                    videoUriList.add(uri)
                }
            }
            val uri = resultIntent?.data
            // The single data URI is added only if it is not already in the list and is not the
            // camera URI.
            if (uri != null && uri != cameraUri && !videoUriList.contains(uri)) {
                videoUriList.add(uri)
            }
        }

        // 兜底处理
        if (videoUriList.isEmpty()) {
            cameraFileUri?.let {
                videoUriList.add(it)
            }
        }

        // Cleared before the async step, so a later request does not reuse this capture's URIs.
        cameraFileUri = null
        cameraUri = null

        val finalWebView = webView ?: return

        // File lookup and thumbnail creation run on the IO dispatcher, and sendResult is called
        // from that coroutine.
        finalWebView.viewScope.launch(Dispatchers.IO) {
            val finalVideoList: MutableList<VideoInfo> = mutableListOf()
            videoUriList.forEach {
                val savePath = UrlUtils.getSavePath(activity, it)
                LogUtils.debug("chooseVideo", "savePath $savePath")
                // Files that cannot be resolved, do not exist or are empty are skipped, as are
                // those whose thumbnail path comes back empty.
                if (savePath != null && File(savePath).exists() && File(savePath).length() > 0) {
                    // 生成缩略图
                    val videoThumbPath = LogUtils.createVideoThumbnail(finalWebView, savePath)
                    LogUtils.debug("chooseVideo", "videoThumbPath $videoThumbPath")
                    if (!videoThumbPath.isNullOrEmpty()) {
                        finalVideoList.add(
                            VideoInfo(
                                path = savePath,
                                size = File(savePath).length(),
                                thumbTempFilePath = videoThumbPath
                            )
                        )
                    }
                }
            }
            sendResult(finalVideoList)
        }
    }

    override fun isNeedProcessInterval(): Boolean = true

    class VideoChooserParams : UnProguard {
        @SerializedName("sameSelected")
        var sameSelected = false

        @SerializedName("showUploadTips")
        var showUploadTips = false

        @SerializedName("sourceType")
        var sourceType = arrayOf("album", "camera")

        @SerializedName("camera")
        var camera: String = "back"

        /**
         * Any camera value other than "back" counts as front-facing.
         */
        val frontCamera: Boolean
            get() {
                return camera != "back"
            }

        @SerializedName("minDuration")
        var minDuration: Float = 0f

        @SerializedName("maxDuration")
        var maxDuration: Float = 60f

        /**
         * Holds the minimum and maximum count; the getters below read indices 0 and 1, so it needs
         * at least two entries.
         */
        @SerializedName("countRange")
        internal var countRange = arrayOf(1, 1)

        /**
         * The default countRange [1, 1] caps the result at one video.
         */
        val maxCount: Int
            get() {
                return countRange[1]
            }
        val minCount: Int
            get() {
                return countRange[0]
            }

        @SerializedName("extraBizData")
        var extraBizData: String = ""
    }
}
