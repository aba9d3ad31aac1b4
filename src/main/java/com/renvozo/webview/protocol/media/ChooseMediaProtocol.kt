/*
 * Serves a web page's request to pick or capture images or video, and replies to the page through
 * JavaScript. execute parses the JSON parameters and stores them in chooserParams. Based on
 * sourceType, it then shows a camera-or-gallery dialog or opens one source directly. Both sources
 * ask appCommandScriptListener for either an intent to launch through ActivityResultFragment or an
 * intent that already holds the result. Either way, onResult sends the parcelled
 * MediaChooserResult list as "tempFiles", together with the stored parameters. Failures are
 * answered with code 400 for unparsable parameters, a ProtocolException's own code, or 500.
 */
package com.renvozo.webview.protocol.media

import android.view.View
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.ChooserDialogFragment
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.GsonProvider
import com.renvozo.webview.utils.UnProguard
import java.io.File

class ChooseMediaProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    BaseProtocol(activity, commonWebView, protocolUri), ActivityResultFragment.ActivityResultCallback {

    override fun isNeedProcessInterval(): Boolean = true

    /**
     * Set before any chooser opens, so every later onResult can echo the request's parameters back
     * to the page.
     */
    private var chooserParams: MediaChooserParams? = null

    /**
     * The first argument is not read. A null intent, as from the dialog's cancel button, or a
     * missing extra gives an empty list, so the page receives "tempFiles": [] rather than an
     * error.
     */
    override fun onResult(requestCode: Int, intent: Intent?) {
        val results = intent?.getParcelableArrayListExtra<MediaChooserResult>("media_chooser_result") ?: emptyList()
        val data = mapOf("tempFiles" to results)
        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(params = chooserParams), data))
    }

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<MediaChooserParams>(MediaChooserParams::class.java) {

            // Parsing here means malformed JSON is answered with a 400 that carries the exception
            // text and the raw string, instead of the exception escaping.
            override fun onRawParams(params: String) {
                try {
                    val model = GsonProvider.fromJson(params, MediaChooserParams::class.java)
                    onReceiveValue(model)
                } catch (e: Exception) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(400, e.toString(), params)))
                }
            }

            override fun onReceiveValue(model: MediaChooserParams) {
                // If the activity or web view is already gone, it returns without sending any
                // reply to the page.
                val activity = activity ?: return
                val webView = webView ?: return
                // only a FragmentActivity can host the chooser fragments
                if (activity !is FragmentActivity) return

                chooserParams = model
                // Checked in order: both sources show the dialog, then camera alone, then album
                // alone. With the default ["album", "camera"] the dialog appears. An empty array
                // or unknown values open nothing and send no reply.
                if (MediaChooserParams.Companion.SOURCE_CAMERA in model.sourceType && MediaChooserParams.Companion.SOURCE_ALBUM in model.sourceType) {
                    val chooserFragment = ChooserDialogFragment(ChooserDialogFragment.TYPE_IMAGE_OR_VIDEO)
                    // Every click, cancel included, is handled first and then dismisses the
                    // dialog.
                    chooserFragment.clickListener = View.OnClickListener { view ->
                        when (view.id) {
                            R.id.tv_camera -> openCamera(activity, webView, model)
                            R.id.tv_gallery -> openMediaChooser(activity, webView, model)
                            R.id.tv_cancel -> this@ChooseMediaProtocol.onResult(Activity.RESULT_CANCELED, null)
                        }
                        chooserFragment.dismissAllowingStateLoss()
                    }
                    chooserFragment.show(activity.supportFragmentManager, "ChooserFragment")
                } else if (MediaChooserParams.Companion.SOURCE_CAMERA in model.sourceType) {
                    openCamera(activity, webView, model)
                } else if (MediaChooserParams.Companion.SOURCE_ALBUM in model.sourceType) {
                    openMediaChooser(activity, webView, model)
                }
            }
        })
        // Returns at once; the answer to the page is always sent later, from a callback.
        return true
    }

    /**
     * Only exceptions thrown while captureMedia is being called are caught here. A
     * ProtocolException keeps its code and any other exception becomes 500.
     */
    fun openCamera(activity: FragmentActivity, commonWebView: CommonWebView, mediaChooserParams: MediaChooserParams) {
        try {
            // the first intent is launched for a result, the second one is already the result
            appCommandScriptListener.captureMedia(activity, commonWebView, mediaChooserParams) { intent, resultIntent ->
                if (intent != null) {
                    ActivityResultFragment(intent, this).addToActivity(activity)
                } else if (resultIntent != null) {
                    onResult(Activity.RESULT_OK, resultIntent)
                }
            }
        } catch (e: ProtocolException) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(e.code, e.message, mediaChooserParams)))
        } catch (e: Exception) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.message, mediaChooserParams)))
        }
    }

    /**
     * Same flow as openCamera, but it gets its intents from pickMedia.
     */
    fun openMediaChooser(activity: FragmentActivity, commonWebView: CommonWebView, mediaChooserParams: MediaChooserParams) {
        try {
            // the first intent is launched for a result, the second one is already the result
            appCommandScriptListener.pickMedia(activity, commonWebView, mediaChooserParams) { intent, resultIntent ->
                if (intent != null) {
                    ActivityResultFragment(intent, this).addToActivity(activity)
                } else if (resultIntent != null) {
                    onResult(Activity.RESULT_OK, resultIntent)
                }
            }
        } catch (e: ProtocolException) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(e.code, e.message, mediaChooserParams)))
        } catch (e: Exception) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.message, mediaChooserParams)))
        }
    }

    /**
     * All properties have initial values, so the class has a no-argument constructor, and fields
     * absent from the JSON keep the defaults shown.
     */
    class MediaChooserParams : UnProguard {
        @SerializedName("minDuration") var minDuration = 0F
        /**
         * Read as [min, max]. The default [1, 1] means exactly one item. An array shorter than two
         * elements makes maxCount throw when read.
         */
        @SerializedName("countRange") internal var countRange = arrayOf(1, 1)
        @SerializedName("sourceType") var sourceType = arrayOf(SOURCE_ALBUM, SOURCE_CAMERA)
        @SerializedName("maxDuration") var maxDuration = 60F
        @SerializedName("camera") internal var camera = "back"
        @SerializedName("sameSelected") var sameSelected = false
        @SerializedName("extraBizData") var extraBizData = ""
        @SerializedName("showUploadTips") var showUploadTips = false

        var mediaType = arrayOf("image", "video")

        /**
         * True for any value other than "back", for example "front" or an empty string.
         */
        val frontCamera: Boolean
            get() = camera != "back"
        val maxCount: Int
            get() = countRange[1]
        val minCount: Int
            get() = countRange[0]

        companion object {
            const val SOURCE_ALBUM = "album"
            const val SOURCE_CAMERA = "camera"
        }
    }

    /**
     * Only the path, type and url are written to the parcel. id and size are derived again from
     * the path whenever an instance is built, including on unparcelling.
     */
    class MediaChooserResult : Parcelable {

        @SerializedName("tempFilePath") private var tempFilePath: String? = null
        @SerializedName("fileType") private var fileType: String? = null
        @SerializedName("url") private var url: String? = null
        @SerializedName("id") private val id: String?
        @SerializedName("size") private val size: Long?

        constructor(tempFilePath: String?, fileType: String?, url: String?) {
            this.tempFilePath = tempFilePath
            this.fileType = fileType
            this.url = url
            this.id = tempFilePath?.let{ FileNameGenerator.generate(it)}
            // File.length() returns 0 for a path that does not exist, so a missing file is
            // reported with size 0 rather than failing.
            this.size = tempFilePath?.let{File(it).length()}
        }

        /**
         * The reads must stay in the same order as the writes in writeToParcel, or the fields
         * would be swapped.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tempFilePath)
            parcel.writeString(fileType)
            parcel.writeString(url)
        }

        /**
         * Android finds a Parcelable's creator through a static field named CREATOR, which is why
         * the companion object is named that way.
         */
        companion object CREATOR : Parcelable.Creator<MediaChooserResult> {
            override fun createFromParcel(parcel: Parcel): MediaChooserResult = MediaChooserResult(parcel)
            override fun newArray(size: Int): Array<MediaChooserResult?> = arrayOfNulls(size)
        }
    }
}
