/*
 * Turns web page requests for photos, videos and shares into Android intents, requesting runtime
 * permissions first. Each choose or capture method picks a permission set by OS version and asks
 * CommonWebView's mtCommandScriptListener to request it. Only inside the result listener does it
 * hand an intent to the block, or nulls after showing a settings dialog on denial. Nothing here
 * starts an activity, so the intent only reaches the block. Capture methods name a target file
 * through generateImagePath, generateVideoPath or FileCacheManager and pass its Uri back, so the
 * caller can find the result. Media picking and sharing default to throwing ProtocolException 403,
 * and getSdkConfig and getCookies have no default.
 */
package com.renvozo.webview.delegate

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.fragment.PermissionSettingsDialogFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.fragment.WebViewPermissionBean
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.utils.FileNameGenerator
import com.renvozo.webview.utils.LogUtils
import okhttp3.Interceptor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 多媒体处理能力扩展 **/
interface MediaChooserDelegate {


    /**
     * 选择图片
     */
    fun chooseImage(activity: FragmentActivity, webView: CommonWebView, imageParams: ChooseImageParams, block: (intent: Intent?, list: List<Uri>?) -> Unit) {
        // The intent is built before the permission request and handed to the block unchanged on
        // grant. The Uri list argument is always null from this method, so the chosen items must
        // be read from the activity result.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        //是否允许多选
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, imageParams.getMaxCount() > 1)
        // READ_MEDIA_IMAGES exists only from API 33, so older versions ask for
        // WRITE_EXTERNAL_STORAGE instead.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            webView.getPermission(READ_MEDIA_IMAGES)
        } else {
            webView.getPermission(WRITE_EXTERNAL_STORAGE)
        }
        webView.mtCommandScriptListener.requestPermissions(activity, permission, object : RequestPermissionDialogFragment.PermissionResultListener {
            override fun onPermissionsResolved(permissions: List<WebViewPermissionBean>, grantResults: IntArray) {
                // Only the first grant result decides, and an empty array counts as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    block.invoke(intent, null)

                } else {
                    PermissionSettingsDialogFragment(WRITE_EXTERNAL_STORAGE).show(activity.supportFragmentManager, "PermissionDeniedFragment")
                    // The block runs on both branches, with nulls here, so the caller always hears
                    // back.
                    block.invoke(null, null)
                }
            }
        })
    }

    /**
     * Asks for camera access, then builds an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT Uri
     * tells the camera app where to write the photo. The same Uri goes to the block so the saved
     * file can be found afterwards.
     */
    fun captureImage(activity: FragmentActivity, commonWebView: CommonWebView, chooseImageParams: ChooseImageParams, block: (intent: Intent?, uri: Uri?) -> Unit) {
        val listener = object : RequestPermissionDialogFragment.PermissionResultListener {
            override fun onPermissionsResolved(permissions: List<WebViewPermissionBean>, grantResults: IntArray) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // If WRITE_EXTERNAL_STORAGE is held, the photo goes to the public folder, e.g.
                    // <external storage>/DCIM/<app name>/IMG_<timestamp>.jpg. Otherwise
                    // FileCacheManager supplies the path.
                    val filePath = if (LogUtils.hasPermission(activity, WRITE_EXTERNAL_STORAGE)) {
                        "${Environment.getExternalStorageDirectory()}${File.separator}${generateImagePath(activity, null, "image/jpeg")}"
                    } else {
                        FileCacheManager.createImagePath(commonWebView)
                    }
                    val outputUri = FileNameGenerator.getUriForFile(commonWebView, File(filePath))
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                    // Assigning flags replaces any set earlier. These two let the receiving camera
                    // app read and write the output Uri.
                    intent.flags = FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION
                    block.invoke(intent, outputUri)

                } else {
                    PermissionSettingsDialogFragment(CAMERA).show(activity.supportFragmentManager, "PermissionDeniedFragment")
                    block.invoke(null, null)
                }
            }
        }
        // From API 29 only CAMERA is requested. API 28 and lower also request
        // WRITE_EXTERNAL_STORAGE, which, when granted, sends the photo to the public DCIM folder.
        val list = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            commonWebView.getPermission(CAMERA)
        } else {
            commonWebView.getPermission(CAMERA, WRITE_EXTERNAL_STORAGE)
        }
        commonWebView.mtCommandScriptListener.requestPermissions(activity, list, listener)
    }

    /**
     * 选择视频
     */
    fun chooseVideo(activity: FragmentActivity, webView: CommonWebView, chooseVideoParams: ChooseVideoProtocol.VideoChooserParams, block: (intent: Intent?, list: List<Uri>?) -> Unit) {
        // READ_MEDIA_VIDEO is the API 33+ counterpart. Unlike chooseImage, the picker intent is
        // created only after a grant.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            webView.getPermission(READ_MEDIA_VIDEO)
        } else {
            webView.getPermission(WRITE_EXTERNAL_STORAGE)
        }
        webView.mtCommandScriptListener.requestPermissions(activity, permission, object : RequestPermissionDialogFragment.PermissionResultListener {
            override fun onPermissionsResolved(permissions: List<WebViewPermissionBean>, grantResults: IntArray) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only video MIME types are offered. Multi-select is on when maxCount exceeds
                    // 1, e.g. maxCount 3 enables it and 1 does not.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    //限定只获取视频文件
                    intent.type = "video/*"
                    //是否允许多选
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, chooseVideoParams.maxCount > 1)
                    block.invoke(intent, null)

                } else {
                    PermissionSettingsDialogFragment(WRITE_EXTERNAL_STORAGE).show(activity.supportFragmentManager, "PermissionDeniedFragment")
                    block.invoke(null, null)
                }
            }
        })
    }

    /**
     * Unlike captureImage, the block also receives the file path as a string, next to the Uri. On
     * denial all three arguments are null.
     */
    fun captureVideo(activity: FragmentActivity, webView: CommonWebView, chooseVideoParams: ChooseVideoProtocol.VideoChooserParams, block: (intent: Intent?, filePath: String?, uri: Uri?) -> Unit) {
        val list = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            webView.getPermission(CAMERA)
        } else {
            webView.getPermission(CAMERA, WRITE_EXTERNAL_STORAGE)
        }
        webView.mtCommandScriptListener.requestPermissions(activity, list, object : RequestPermissionDialogFragment.PermissionResultListener {
            override fun onPermissionsResolved(permissions: List<WebViewPermissionBean>, grantResults: IntArray) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    // MediaStore quality 1 is the higher of its two levels. The duration limit is
                    // in seconds and is passed from maxDuration as is.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, chooseVideoParams.maxDuration)
                    // No single standard extra selects the front lens, so several keys are set
                    // together. A camera app that reads none of them keeps its own default lens.
                    if (chooseVideoParams.frontCamera) {
                        intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
                        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                        intent.putExtra("camerafacing", "front")
                        intent.putExtra("previous_mode", "front")
                    }
                    // Same storage rule as captureImage, giving e.g. <external storage>/DCIM/<app
                    // name>/MT_<timestamp>.mp4.
                    val filePath = if (LogUtils.hasPermission(activity, WRITE_EXTERNAL_STORAGE)) {
                        "${Environment.getExternalStorageDirectory()}${File.separator}${generateVideoPath(activity, "", "video/mp4")}"
                    } else {
                        FileCacheManager.createVideoPath(webView)
                    }
                    val outputUri = FileNameGenerator.getUriForFile(webView, File(filePath))
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                    intent.flags = FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION
                    block.invoke(intent, filePath, outputUri)

                } else {
                    PermissionSettingsDialogFragment(CAMERA).show(activity.supportFragmentManager, "PermissionDeniedFragment")
                    block.invoke(null, null, null)
                }
            }
        })
    }

    /**
     * 选择媒体文件
     */
    fun captureMedia(activity: FragmentActivity, commonWebView: CommonWebView, mediaChooserParams: ChooseMediaProtocol.MediaChooserParams, block: (Intent?, Intent?) -> Unit) {
        // The default refuses media capture with ProtocolException 403, as pickMedia does below.
        // Callers must catch it unless an implementation overrides these.
        throw ProtocolException(403, "not support")
    }

    fun pickMedia(activity: FragmentActivity, commonWebView: CommonWebView, mediaChooserParams: ChooseMediaProtocol.MediaChooserParams, block: (Intent?, Intent?) -> Unit) {
        throw ProtocolException(403, "not support")
    }

    /**
     * 生成图片新文件
     */
    fun generateImagePath(context: Context, suffix: String?, mimeType: String): String {
        // Builds a path relative to external storage: DCIM, then the app name from LogUtils, then
        // IMG_ plus a timestamp to the second. For example, image/png gives IMG_<timestamp>.png,
        // and a type MimeTypeMap does not know falls back to .jpg. Two calls within the same
        // second return the same path.
        val fileExtension = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(Date())
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "jpg"
        val name = "IMG_$fileExtension.$extension"
        return "${Environment.DIRECTORY_DCIM}${File.separator}${LogUtils.getAppName(context)}${File.separator}$name"
    }

    /**
     * 生成视频新文件
     */
    fun generateVideoPath(context: Context, suffix: String?, mimeType: String): String {
        // Same layout as generateImagePath, but with an MT_ prefix and mp4 as the fallback
        // extension, e.g. video/mp4 gives MT_<timestamp>.mp4.
        val fileExtension = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(Date())
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "mp4"
        val name = "MT_$fileExtension.$extension"
        return "${Environment.DIRECTORY_DCIM}${File.separator}${LogUtils.getAppName(context)}${File.separator}$name"
    }

    /**
     * 选择分享
     */
    fun shareWithChannels(activity: FragmentActivity, shareEntity: ShareEntity, isShowChooser: Boolean, channels: List<ShareChannel>, block: (shareResult: String) -> Unit): Unit {
        // Sharing is refused by default with ProtocolException 403. shareTo does the same, and
        // getShareChannels reports no channels to match.
        throw ProtocolException(403, "not support")
    }

    fun shareTo(activity: FragmentActivity, shareEntity: ShareEntity, channel: ShareChannel, block: (Boolean) -> Unit): Unit {
        throw ProtocolException(403, "not support")
    }

    /**
     * 其他能力
     */
    fun getShareChannels(): List<ShareChannel> {
        return listOf()
    }

    /**
     * True only when the intent was given exactly that package. An intent with no package yields
     * false, because getPackage then returns null.
     */
    fun isGmsIntent(intent: Intent): Boolean {
        return "com.google.android.gms" == intent.getPackage()
    }

    /**
     * null means there is no extra information, so callers must handle it.
     */
    fun getExtraInfo(): HashMap<String, Any>? {
        return null
    }

    /**
     * These two have no default body, so every implementation, including the object in
     * DelegateHolder, has to provide them.
     */
    fun getSdkConfig(): String
    fun getCookies(): List<Interceptor>
}
