/*
 * Shares text, images and videos to another installed app through ACTION_SEND intents, and reports
 * each outcome to a ShareResultListener. Image and video paths are turned into MediaStore content
 * URIs, and a row is inserted when none exists yet. An explicit activity inside the target package
 * is chosen from the resolved candidates. Every share method first checks shareData, then that the
 * host activity is present and not finishing, then launches the intent and reports a result with
 * code -1001 straight away. SDK callbacks come in through ShareActionListener into onCancel and
 * onResult, which share the mutable result field with notifyResult.
 */
package com.renvozo.chic.share.actions

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.utils.FileUtils
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.libmtsns.framwork.i.PlatformListener
import com.renvozo.libmtsns.framwork.i.SnsPlatform
import com.renvozo.libmtsns.framwork.util.SNSUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.util.ArrayList

abstract class ShareAction(protected val host: ShareHost?,
                           protected val shareData: ShareData?,
                           protected val callback: ShareResultListener?) {
    companion object {

        private fun queryOrInsertImage(context: Context, path: String?): Uri? {
            var result: Uri? = null
            try {
                val query = context.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Array(1) { "_id" },
                        "${MediaStore.Images.Media.DATA}=? ",
                        Array(1) { path },
                        null
                )

                // A null cursor skips the lookup, so the code falls through to the insert below.
                if (query != null) {
                    if (query.moveToFirst()) {
                        val id = query.getInt(query.getColumnIndex(MediaStore.Images.Media._ID))
                        val baseUri = Uri.parse("content://media/external/images/media")
                        result = Uri.withAppendedPath(baseUri, "" + id)
                    }
                    query.close()
                }

                //为空说明媒体库中还没有这张图片，需要将其插入
                if (result == null) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, path)
                    // insert can return null, and result then stays null for the caller.
                    result = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * Returns true only for two fixed activity class names. A null resolveInfo or activityInfo
         * yields false through the safe calls.
         */
        private fun isPreferredActivity(resolveInfo: ResolveInfo?): Boolean {
            if ("com.tencent.mm.ui.tools.ShareImgUI" == resolveInfo?.activityInfo?.name) {
                return true
            }
            if ("com.tencent.mobileqq.activity.JumpActivity" == resolveInfo?.activityInfo?.name) {
                return true
            }
            return false
        }

        /**
         * Keeps resolved activities whose class name contains packageName as a substring. It stops
         * early at the first preferred activity and otherwise uses the first match. When nothing
         * resolves or nothing matches, it returns false and leaves the intent's component unset.
         */
        fun setTargetActivity(intent: Intent, packageName: String): Boolean {

            var targetActivity: String?

            val pm = BaseApplication.getApplication().packageManager
            // MATCH_DEFAULT_ONLY limits candidates to activities that accept implicit intents in
            // the default category.
            val resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resInfoList.isEmpty()) return false

            targetActivity = null
            val list = ArrayList<String>()
            for (resolveInfo in resInfoList) {
                if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.name != null) {
                    if (resolveInfo.activityInfo.name.contains(packageName)) {
                        list.add(resolveInfo.activityInfo.name)
                        // The break ends collection, but list already holds this name, so the
                        // emptiness check below still passes.
                        if (isPreferredActivity(resolveInfo)) {
                            targetActivity = resolveInfo.activityInfo.name
                            break
                        }
                    }
                }
            }

            if (list.isEmpty()) return false
            //默认设置第一个
            if (targetActivity != null) {
                intent.setClassName(packageName, targetActivity)
            } else {
                intent.setClassName(packageName, list[0])
            }
            return true
        }

        fun getVideoUri(path: String?): Uri? {

            var result: Uri? = null
            var query: Cursor? = null
            try {
                query = BaseApplication.getApplication().contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        Array(1) { "_id" },
                        "${MediaStore.Images.Media.DATA}=? ",
                        Array(1) { path },
                        null
                )
                // A null cursor and an empty cursor both lead to inserting a new video row.
                if (query != null && query.moveToFirst()) {
                    val id = query.getInt(query.getColumnIndex(MediaStore.Images.Media._ID))
                    val baseUri = Uri.parse("content://media/external/video/media")
                    result = Uri.withAppendedPath(baseUri, "" + id)
                } else {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, path)
                    result = BaseApplication.getApplication().contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                }
            } finally {
                query?.close()
            }

            return result
        }

    }

    /**
     * Forwards PlatformListener callbacks to this instance's onCancel and onResult.
     */
    protected val listener: PlatformListener = ShareActionListener(this)
    /**
     * Stays null until a share launches or onResult runs, and notifyResult does nothing while it
     * is null.
     */
    protected var result: ShareErrorState? = null

    protected fun isActivityAvailable(): Boolean {
        val activity = host?.activity
        return activity != null && !activity.isFinishing && shareData != null
    }

    /**
     * 根据路径后缀判断是否为图片文件
     *
     * @param path 路径
     * @return 是否为图片文件
     */
    protected fun isImageFile(path: String?): Boolean {
        // Null or empty paths are never treated as images.
        if (path.isNullOrEmpty()) return false
        // Suffix match ignores case and the dot: "a.JPG" is true, "xjpg" is true.
        return path!!.endsWith("jpg", true) || path.endsWith("png", true) || path.endsWith("jpeg", true) || path.endsWith("gif", true) || path.endsWith("webp", true)
    }

    /**
     * Default is a no-op; subclasses override it to react to cancellation.
     */
    protected open fun onCancel(platform: SnsPlatform?, action: Int) {
    }

    /**
     * Silently skips delivery if result, shareData or callback is null. The platform id comes from
     * shareData.
     */
    protected fun notifyResult() {
        if (result != null && shareData != null && callback != null) {
            callback.onShareResult(shareData.sharePlatformId, result)
        }
    }

    /**
     * Reuses an existing ShareErrorState, so each callback overwrites the previous error with
     * resultMsg before notifying.
     */
    protected open fun onResult(platform: SnsPlatform, action: Int, resultMsg: PlatformResult, objects: Array<out Any>) {
        if (result == null) {
            result = ShareErrorState()
        }
        result?.setError(resultMsg)
        notifyResult()
    }

    /**
     * Text and picture come from this action's shareData property. With title "T", content "C" and
     * description "D" the text is "T C D". With an empty title it is "C D". With an empty
     * description only the content is sent and the title is dropped. Returns false if launching
     * throws.
     */
    fun shareText(shareData: ShareData, packageName: String): Boolean {
        if (this.shareData == null) {
            return false
        }
        val activity = host?.activity
        if (activity == null || activity.isFinishing) {
            return false
        }
        // The target app must be installed, otherwise no intent is built.
        if (!SNSUtil.isAppInstalled(BaseApplication.getApplication(), packageName)) {
            return false
        }

        this.shareData.let {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.`package` = packageName

            val textData = StringBuilder()

            if (!TextUtils.isEmpty(it.description)) {
                if (!TextUtils.isEmpty(it.title)) {
                    textData.append(it.title).append(" ")
                    if (!TextUtils.isEmpty(it.content)) {
                        textData.append(it.content).append(" ")
                    }
                } else if (!TextUtils.isEmpty(it.content)) {
                    textData.append(it.content).append(" ")
                }
                textData.append(it.description)
            } else if (!TextUtils.isEmpty(it.content)) {
                textData.append(it.content)
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, textData.toString())
            // A stream is attached only when picPath is non-empty and ends with an image suffix.
            // Otherwise the share is plain text.
            if (!(TextUtils.isEmpty(it.picPath) || !isImageFile(it.picPath))) {
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, queryOrInsertImage(BaseApplication.getApplication(), it.picPath))
                // Read permission is granted on the content URI from queryOrInsertImage so the
                // receiving app can open it.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                shareIntent.type = "text/plain"
            }
            // The return value is ignored. If no activity matches, the intent stays limited to the
            // package and the system resolves it.
            setTargetActivity(shareIntent, packageName)
            try {
                // Success is reported as soon as startActivity returns, not when the other app
                // finishes sharing.
                activity.startActivity(shareIntent)
                result = ShareErrorState()
                val resultMsg = PlatformResult()
                resultMsg.code = -1001
                result?.setError(resultMsg)
                notifyResult()
            } catch (e: Exception) {
                Debug.v(e)
                return false
            }

        }


        return true
    }

    /**
     * @param packageName 包名
     * @param path        视频路径
     */
    protected fun shareVideoFile(path: String?, packageName: String?): Boolean {
        if (this.shareData == null) {
            return false
        }
        val activity = host?.activity
        if (activity == null || activity.isFinishing) {
            return false
        }
        if (!SNSUtil.isAppInstalled(BaseApplication.getApplication(), packageName)) {
            return false
        }
        this.shareData.let {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.`package` = packageName
            shareIntent.putExtra(Intent.EXTRA_TEXT, it.content)
            shareIntent.type = "video/*"
            val uri: Uri?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Assigning flags replaces the whole set, which holds no other flags at this
                // point.
                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                uri = getVideoUri(path)
            } else {
                uri = Uri.fromFile(File(path))
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            try {
                activity.startActivity(shareIntent)
                result = ShareErrorState()
                val resultMsg = PlatformResult()
                resultMsg.code = -1001
                result?.setError(resultMsg)
                notifyResult()
            } catch (e: Exception) {
                Debug.v(e)
                return false
            }

        }
        return true
    }

    /**
     * @param packageName 包名
     * @param path        视频路径
     */
    protected fun shareVideoToPackage(path: String?, packageName: String): Boolean {
        if (this.shareData == null) {
            return false
        }
        val activity = host?.activity
        if (activity == null || activity.isFinishing) {
            return false
        }

        try {

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/*"
            intent.`package` = packageName

            val pm = BaseApplication.getApplication().packageManager
            val resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resInfoList.isEmpty())
                return false

            var targetActivity: String? = null
            val list = ArrayList<String>()
            for (resolveInfo in resInfoList) {
                if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.name != null) {
                    if (resolveInfo.activityInfo.name.contains(packageName)) {
                        // The MediaStore URI from getVideoUri is used only for the two named
                        // packages on N and above. Every other case uses FileUtils.getFileUri.
                        if ("com.tencent.mm" != packageName && "com.sina.weibo" != packageName) {
                            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(BaseApplication.getApplication(), path))
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.putExtra(Intent.EXTRA_STREAM, getVideoUri(path))
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(BaseApplication.getApplication(), path))
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, shareData!!.content)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        list.add(resolveInfo.activityInfo.name)
                        // Matching a single fixed activity name ends the search and makes it the
                        // explicit target.
                        if ("com.tencent.mm.ui.tools.ShareImgUI" == resolveInfo.activityInfo.name) {
                            targetActivity = resolveInfo.activityInfo.name
                            break
                        }
                    }
                }
            }

            if (list.isEmpty()) {
                return false
            }

            if (targetActivity != null) {
                intent.setClassName(packageName, targetActivity)
            } else {
                intent.setClassName(packageName, list[0])
            }

            // As in shareText, the result with code -1001 is sent right after the launch.
            activity.startActivity(intent)
            result = ShareErrorState()
            val resultMsg = PlatformResult()
            resultMsg.code = -1001
            result?.setError(resultMsg)
            notifyResult()
        } catch (e: Exception) {
            Debug.v(e)
            return false
        }

        return true
    }

    /**
     * Only asks the host to show the message for resId.
     */
    protected fun finishHost(resId: Int) {
        host?.showMessage(resId)
    }

    /**
     * Logs each callback when the AppSwitches flag is on, then calls the owning action's protected
     * handlers, which a nested class may reach.
     */
    internal class ShareActionListener constructor(private val host: ShareAction) : PlatformListener() {

        override fun onCancel(platform: SnsPlatform, action: Int) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("BaseShareAction", " onCancel platform=$platform action=$action")
            }
            host.onCancel(platform, action)
        }

        override fun onResult(platform: SnsPlatform, action: Int, resultMsg: PlatformResult, vararg objects: Any) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.s("BaseShareAction", " onStatus platform=$platform action=$action resultMsg=(${resultMsg.code}_${resultMsg.msg})")
            }
            // The vararg objects arrive here as an array and are passed through unchanged to the
            // Array<out Any> parameter.
            host.onResult(platform, action, resultMsg, objects)
        }
    }
}
