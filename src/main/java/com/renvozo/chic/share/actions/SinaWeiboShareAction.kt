/*
 * Shares ShareData to Sina Weibo through the PlatformWeiboSSOShare SDK and turns the SDK's results
 * into host callbacks. shareWithAuthCheck is the entry point: it checks the host activity, then on
 * the IO coroutine scope either starts SSO authorization, when the SDK reports Weibo not
 * installed, or calls shareToSina. shareToSina picks a webpage, video-to-package or image share
 * depending on which ShareData fields are filled. Each path creates a fresh platform instance and
 * attaches the inherited listener. onResult maps event and error codes to a cancel, a dialog
 * dismiss, a message with finish, or another shareToSina call.
 */
package com.renvozo.chic.share.actions

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import com.renvozo.chic.share.R
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.libmtsns.core.PlatformManager
import com.renvozo.libmtsns.framwork.i.SnsPlatform
import com.renvozo.library.util.bitmap.BitmapUtils
import com.renvozo.library.util.io.FileUtils
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.launch

class SinaWeiboShareAction(
    host: ShareHost?,
    shareData: ShareData?,
    resultListener: ShareResultListener?
) : ShareAction(host, shareData, resultListener) {
    companion object HELPER {
        /**
         * Uses the application context rather than an activity. It is called at the start of
         * shareWithAuthCheck and before building webpage or image params; the video-to-package
         * branch does not call it.
         */
        private fun initSdk() {
            PlatformWeiboSSOShare.initSdk(BaseApplication.getApplication())
        }
    }

    /**
     * Authorization runs on its own new platform instance, with the inherited listener and the SDK
     * toast turned off, so its outcome reaches this class's callbacks.
     */
    private fun startSsoAuth(activity: Activity) {
        val weibo: PlatformWeiboSSOShare =
            PlatformManager.create(activity, PlatformWeiboSSOShare::class.java) as PlatformWeiboSSOShare
        weibo.setListener(listener)
        val authParams = PlatformWeiboSSOShare.AuthParams()
        authParams.showToast = false
        weibo.authorize(authParams, null)
    }

    /**
     * Returns silently, with no host callback, when there is no host, no activity, or the activity
     * is finishing.
     */
    fun shareWithAuthCheck() {
        if (null == host) {
            return
        }
        val activity: Activity? = host!!.getActivity()
        if (null == activity) {
            return
        }
        if (activity != null && activity.isFinishing()) {
            return
        }
        initSdk()
        val weibo: PlatformWeiboSSOShare =
            PlatformManager.create(activity, PlatformWeiboSSOShare::class.java) as PlatformWeiboSSOShare
        weibo.setListener(listener)
        // The install check and the call that follows both run on the IO scope, so startSsoAuth
        // and shareToSina start off the main thread.
        CoroutineScopes.getIoScope().launch(block = {
            val notAuthorized: Boolean = !weibo.isInstalled()
            Debug.n("SinaWeiboShareAction", "weibo Authorized:$notAuthorized")
            if (notAuthorized) {
                startSsoAuth(activity)
            } else {
                shareToSina()
            }
        })

    }

    /**
     * 分享到新浪微博
     */
    protected fun shareToSina() {
        // Checks host and activity again because it is reached both from shareWithAuthCheck's
        // coroutine and from onResult. It returns with no callback on null data, a missing host or
        // activity, or a finishing activity.
        Debug.d("SinaWeiboShareAction", "[async] [124] shareToSina")
        if (shareData == null) {
            return
        }
        if (null == host) {
            return
        }
        val activity: Activity = host!!.getActivity() ?: return
        if (activity != null && activity.isFinishing()) {
            return
        }

        val data: ShareData? = shareData
        if (data != null) {
            // shareType is passed as both size arguments to decodeScaledBitmap below. A non-positive value
            // becomes 300, so 0 gives 300, 300.
            if (data.shareType <= 0) {
                data.shareType = 300
            }
            val shareParams: PlatformWeiboSSOShare.ShareParams
            // A non-empty description selects a webpage share: the description becomes the page
            // URL, content the text, and title the page title, while the page description is left
            // empty.
            if (!TextUtils.isEmpty(data.description)) {
                initSdk()
                val webpageParams = PlatformWeiboSSOShare.WebpageShareParams()
                shareParams = webpageParams
                shareParams.text = data.content
                webpageParams.title = data.title
                webpageParams.description = ""
                if (!TextUtils.isEmpty(data.picPath)) {
                    webpageParams.thumb = BitmapUtils.decodeScaledBitmap(
                        data.picPath,
                        data.shareType,
                        data.shareType
                    )
                }
                webpageParams.url = data.description
                webpageParams.showToast = false
            } else if (!TextUtils.isEmpty(data.shareUrl)) {
                // With no description but a shareUrl, the share goes to the Weibo package instead
                // of the SDK. A false result finishes the host with the not-installed message, and
                // the return skips the SDK share below in both cases.
                var isShareSucc: Boolean = shareVideoToPackage(data.shareUrl, "com.sina.weibo")
                if (!isShareSucc) {
                    finishHost(R.string.common_not_install_weibo)
                }
                return
            } else {
                initSdk()
                val imageParams = PlatformWeiboSSOShare.ImageShareParams()
                shareParams = imageParams
                if (!TextUtils.isEmpty(data.title)) {
                    // Title and content are joined with a space. Title "Trip" with empty content
                    // gives "Trip " with a trailing space, content alone gives the content, and
                    // with neither the text stays unset.
                    shareParams.text = data.title + " " + (if (TextUtils.isEmpty(data.content)) "" else data.content)
                } else if (!TextUtils.isEmpty(data.content)) {
                    shareParams.text = data.content
                }
                // No image is attached when picPath is not an existing file, so the share may
                // carry text only.
                if (FileUtils.isFileExist(data.picPath)) {
                    // Short paths are passed directly; long ones or Android 10+ get a decoded bitmap
                    val isShortPath = (data.picPath!!.toByteArray().size <= 512)
                    // The length counts UTF-8 bytes, so non-ASCII characters count more than once.
                    // A 600-byte path, or any path on Android 10 (Q) or later, gets a bitmap; a
                    // 100-byte path on Android 9 is passed as a file path.
                    if (isShortPath && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Debug.d("ShareAction", "share to sina by image path.")
                        imageParams.imageFilePath = data.picPath
                    } else {
                        Debug.d("ShareAction", "share to sina by image bitmap.")
                        imageParams.bitmap = BitmapUtils.decodeScaledBitmap(
                            data.picPath,
                            data.shareType,
                            data.shareType
                        )
                    }
                }
                imageParams.showToast = false
            }
            // Both the webpage and the image branch assign shareParams, so the share below runs
            // after either of them; only the shareUrl branch and the early returns skip it.
            val weibo: PlatformWeiboSSOShare =
                PlatformManager.create(activity, PlatformWeiboSSOShare::class.java) as PlatformWeiboSSOShare
            weibo.setListener(listener)
            weibo.share(shareParams)
        }
    }

    /**
     * Every SDK cancel is forwarded to the host as a share cancel, whatever the platform or share
     * type.
     */
    override fun onCancel(platform: SnsPlatform?, shareType: Int) {
        host?.onShareCancel()
    }

    /**
     * share
     *
     * @param platform   share platform
     * @param eventType  event type
     * @param resultMsg  other info
     */
    override fun onResult(platform: SnsPlatform, eventType: Int, resultMsg: PlatformResult, objects: Array<out Any>) {
        // Event 65537 skips the base class. Every other event first goes through
        // ShareAction.onResult, before the platform check below.
        if (65537 != eventType) {
            super.onResult(platform, eventType, resultMsg, objects)
        }
        // Results from other platforms are dropped by comparing simple class names, after the
        // super call above has already seen them.
        if (PlatformWeiboSSOShare::class.java.getSimpleName() != platform.javaClass.getSimpleName()) {
            return
        }
        if (null == host) {
            return
        }
        val activity: Activity? = host!!.getActivity()

        when (eventType) {
            // Events 2010 and 2011 treat error codes the same way: -1011 shows the retry message,
            // -1006 the not-installed message, -1001 only dismisses the dialog, and any other
            // code, including 0, reports a cancel.
            2010 -> {
                val errorCode: Int = resultMsg.code
                if (-1011 == errorCode) {
                    if (activity != null && !activity.isFinishing()) {
                        // The message and finish are posted to the UI thread only while the
                        // activity is alive. The host.onShareCancel call after the post runs
                        // either way, so the host hears a cancel even when the activity is gone.
                        activity.runOnUiThread(Runnable {
                            host!!.onShareCancel()
                            finishHost(R.string.common_fail_and_retry)
                        })
                    }
                    host!!.onShareCancel()
                } else if (-1006 == errorCode) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(Runnable {
                            finishHost(R.string.common_not_install_weibo)
                        })
                    }
                    host!!.onShareCancel()
                } else if (-1001 == errorCode) {
                    host?.dismissDialog()
                } else if (0 != errorCode) {
                    host!!.onShareCancel()
                } else {
                    host?.onShareCancel()
                }
            }

            2011 -> {
                val errorCode: Int = resultMsg.code
                if (-1011 == errorCode) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(Runnable {
                            host!!.onShareCancel()
                            finishHost(R.string.common_fail_and_retry)
                        })
                    }
                    host!!.onShareCancel()
                } else if (-1006 == errorCode) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(Runnable {
                            finishHost(R.string.common_not_install_weibo)
                        })
                    }
                    host!!.onShareCancel()
                } else if (-1001 == errorCode) {
                    host?.dismissDialog()
                } else if (0 != errorCode) {
                    host!!.onShareCancel()
                } else {
                    host?.onShareCancel()
                }
            }

            // For 65537, any code other than -1006 or -1001 reports a cancel and then calls
            // shareToSina directly, on the thread that delivered this callback.
            65537 -> {
                val errorCode: Int = resultMsg.code
                if (-1006 == errorCode) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(Runnable {
                            host!!.onShareCancel()
                            finishHost(R.string.common_not_install_weibo)
                        })
                    }
                    host?.onShareCancel()
                } else if (-1001 == errorCode) {
                    host!!.dismissDialog()
                } else {
                    host?.onShareCancel()
                    shareToSina()
                }
            }

            else -> {
                // Event types not listed above are reported to the host as cancels.
                host?.onShareCancel()
            }
        }
    }
}
