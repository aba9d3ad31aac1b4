/*
 * Runs social sharing for one activity. share() checks connectivity, then on an IO coroutine makes
 * sure a local image file exists, taken from the existing picPath, a local online URL, a cached
 * thumbnail or a path from ThumbnailCache. It then picks a platform action on the main thread by
 * sharePlatformId. Each action gets this helper as its ShareHost, which supplies the activity,
 * messages and dialog dismissal. Companion functions handle platform cleanup and forward activity
 * results through PlatformManager, and handleSsoIntent routes Weibo SSO intents back.
 */
package com.renvozo.chic.share.utils

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.net.NetworkUtil
import com.renvozo.chic.share.actions.ShareHost
import com.renvozo.chic.share.actions.SinaWeiboShareAction
import com.renvozo.chic.share.actions.TencentShareAction
import com.renvozo.chic.share.actions.WeChatShareAction
import com.renvozo.chic.utils.MyPro
import com.renvozo.chic.utils.ThumbnailCache
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.core.PlatformManager
import com.renvozo.library.util.io.FileUtils
import com.renvozo.library.util.io.StorageUtils
import com.renvozo.library.util.ui.toast.ToastUtils
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareHelper(private val activity: Activity) : ShareHost {
    private var toastListener: ToastListener? = null
    private var shareMode: Int = 0

    /**
     * Runs on the IO scope, so every dialog or activity call below is switched to Main. Returns
     * true only when picPath ends up passing the FileUtils.isFileExist check, and fills picPath on the way.
     */
    private suspend fun dealSharePic(shareData: ShareData): Boolean {
        if (activity.isFinishing) return false
        if (shareData.picPath != null && FileUtils.isFileExist(shareData.picPath)) {
            return true
        }
        val platformId = shareData.sharePlatformId
        val onlineUrl = shareData.picOnlineUrl
        // Both values must be non-empty; a blank platform id fails here even if the URL is fine.
        val canShare = !TextUtils.isEmpty(platformId) && !TextUtils.isEmpty(onlineUrl)
        if (!canShare) {
            return false
        }
        // The online URL may already be a local file path, and then it is used as is.
        if (FileUtils.isFileExist(onlineUrl)) {
            shareData.picPath = onlineUrl
            return true
        } else {
            // Otherwise a cached thumbnail file for that URL is reused if it is on disk.
            val picFile = ThumbnailCache.getThumbnailFile(onlineUrl)
            if (picFile.exists()) {
                shareData.picPath = picFile.absolutePath
                return true
            }
        }

        // Fetching a new copy needs a work directory with permission and free space.
        val isStorageAvailable = MyPro.checkStorageAvailable(
                StorageUtils.getWorkDir(BaseApplication.getApplication()))
        if (!isStorageAvailable) { // 判断保存路径是否有权限和空间可用
            return false
        }
        withContext(Dispatchers.Main) {
            dismissDialog()
        }
        // Without network picPath keeps its earlier value, so the final existence check decides
        // the result.
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            shareData.picPath = ThumbnailCache.getCachedThumbnailPath(onlineUrl)
        }
        // The loading dialog is closed after the lookup whether or not a file was obtained.
        withContext(Dispatchers.Main) {
            onShareCancel()
        }
        return shareData.picPath != null && FileUtils.isFileExist(
                shareData.picPath)
    }

    private fun doShareAction(shareData: ShareData, listener: ShareResultListener?) {
        // This check runs on the calling thread before any coroutine starts, so offline callers
        // get an immediate toast.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            CommonUIHelper.showNetworkErrorToast()
            return
        }
        CoroutineScopes.getIoScope().launch {
            val dealResult: Boolean = dealSharePic(shareData = shareData)
            // When no image file could be prepared nothing more happens, and the listener is not
            // called.
            if (dealResult) {
                withContext(Dispatchers.Main) {
                    dispatchShare(shareData, listener)
                }
            }
        }
    }

    private fun dispatchShare(shareData: ShareData, listener: ShareResultListener?) {
        if (shareData.sharePlatformId == null) return
        // Unknown platform ids match no branch, and no share starts.
        when (shareData.sharePlatformId) {
            "sina" -> {
                // Weibo goes through shareWithAuthCheck, while the other platforms call share()
                // directly.
                val sinaWeiboShareAction = SinaWeiboShareAction(
                        this, shareData, listener)
                sinaWeiboShareAction.shareWithAuthCheck()
            }
            "qq_friend", "qqzone" -> {
                val qqShareAction = TencentShareAction(
                        this, shareData, listener)
                qqShareAction.share()
            }
            "weixin" -> {
                val weixinShareAction = WeChatShareAction(
                        this, shareData, listener)
                weixinShareAction.share()
            }
            "weixincircle" -> {
                // With shareMode equal to 1, a moments share is skipped without any message.
                if (shareMode != 1) {
                    val weixinShareAction = WeChatShareAction(
                            this, shareData, listener)
                    weixinShareAction.share()
                }
            }
        }
    }

    override fun showMessage(resId: Int) {
        // Messages are dropped once the activity is finishing.
        if (activity.isFinishing) {
            return
        }
        // A registered ToastListener replaces the default toast.
        if (toastListener != null) {
            toastListener!!.onToast(resId)
        } else {
            ToastUtils.showToast(resId)
        }
    }

    override fun getActivity(): Activity {
        return activity
    }

    override fun dismissDialog() {
        // resolve may yield no host, and then the call does nothing.
        val host = ChicDialogHost.resolve(activity)
        host?.dismissProgressDialog()
    }

    override fun onShareCancel() {
        val host = ChicDialogHost.resolve(activity)
        host?.dismissLoadingDialog()
    }

    override fun onShareEvent(eventCode: Int, vararg params: Any?) {
    }

    /**
     * Receives the string resource id that showMessage would otherwise toast.
     */
    interface ToastListener {
        fun onToast(resId: Int)
    }

    companion object {
        /**
         * Calls onDestroy on the Weixin and Weibo platform instances held by PlatformManager,
         * skipping any that get returns as null.
         */
        fun release() {
            val weixin = PlatformManager.get(PlatformWeixin::class.java)
            if (weixin != null) {
                weixin.onDestroy()
            }
            val sinaWeibo = PlatformManager.get(PlatformWeiboSSOShare::class.java)
            if (sinaWeibo != null) {
                sinaWeibo.onDestroy()
            }

        }

        fun onActivityResult(
            activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            // Forwards the result to the SNS library first, then dismisses the host's loading dialog.
            PlatformManager.onActivityResult(requestCode, resultCode, data)
            val host = ChicDialogHost.resolve(activity)
            host?.dismissLoadingDialog()
        }
    }

    /**
     * Returns false, meaning the intent was not consumed, when it is null, when no Weibo SSO
     * platform exists, or when that platform belongs to another activity.
     */
    fun handleSsoIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        val sinaWeiboShare = PlatformManager.get(PlatformWeiboSSOShare::class.java) ?: return false
        if (sinaWeiboShare.activity != activity) {
            return false
        }
        sinaWeiboShare.onNewIntent(intent)
        return true
    }

    /**
     * Returns at once; image preparation and platform dispatch run later on coroutines.
     */
    fun share(shareData: ShareData, listener: ShareResultListener?) {
        doShareAction(shareData, listener)
    }
}
