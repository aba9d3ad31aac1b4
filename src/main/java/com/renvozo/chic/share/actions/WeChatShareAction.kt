/*
 * Builds a WeChat friend or Moments share from ShareData and maps the Weixin platform's result
 * codes to host calls. share() moves the work onto the IO coroutine scope, where doShare picks a
 * request by which fields are set: a description gives a web share, a picPath gives an image or
 * GIF share, and a shareUrl or text goes to the companion helpers, which run on the main thread.
 * Moments is chosen by the sharePlatformId "weixincircle". doShare can block on a Glide load, so
 * it must stay off the main thread.
 */
package com.renvozo.chic.share.actions

import android.text.TextUtils
import com.renvozo.chic.share.R
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.libmtsns.core.PlatformManager
import com.renvozo.libmtsns.framwork.i.SnsPlatform
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.launch
import com.bumptech.glide.Glide

/**
 * 微信好友和朋友圈的分享
 *
 */

class WeChatShareAction(host: ShareHost?, shareData: ShareData?, listener: ShareResultListener?) :
    ShareAction(host, shareData, listener) {

    companion object {
        /**
         * Passes shareUrl to shareVideoToPackage for the WeChat package; a false result finishes
         * the host with the WeChat-missing string.
         */
        private fun checkWeChatInstalledForPath(mShareSnsAction: WeChatShareAction, mShareData: ShareData) {
            if (!mShareSnsAction.shareVideoToPackage(mShareData.shareUrl, "com.tencent.mm")) {
                mShareSnsAction.finishHost(R.string.common_not_install_weixin)
            }
        }

        /**
         * Does the same check for plain text through shareText.
         */
        private fun checkWeChatInstalled(mShareSnsAction: WeChatShareAction, mShareData: ShareData) {
            if (!mShareSnsAction.shareText(mShareData, "com.tencent.mm")) {
                mShareSnsAction.finishHost(R.string.common_not_install_weixin)
            }
        }
    }

    override fun onResult(platform: SnsPlatform, action: Int, resultMsg: PlatformResult, objects: Array<out Any>) {
        super.onResult(platform, action, resultMsg, objects)
        // The base handler runs first; results from other platform classes are ignored.
        if (platform.javaClass.simpleName != PlatformWeixin::class.java.simpleName) {
            return
        }
        host?: return
        // This switches on resultMsg.code alone. The action value is not checked, unlike the Tencent handler.
        when (resultMsg.code) {
            -1006 -> {
                // Code -1006 cancels and finishes with the WeChat-missing string, and -1001
                // returns with no host call.
                host!!.onShareCancel()
                finishHost(R.string.common_not_install_weixin)
                return;
            }
            -1001 -> return
            // For code 0, a non-empty extras array must start with a Boolean, or the cast throws
            // ClassCastException.
            0 -> {
                if (resultMsg.code == 0) {
                    var weixinCircleShare = false
                    if (objects.isNotEmpty()) {
                        val ret = objects[0]
                        weixinCircleShare = ret as Boolean
                    }
                }
                host!!.onShareEvent(action, *objects)
            }
        }

        // This is reached after the success event, and for any resultMsg.code other than -1006 and -1001.
        host!!.onShareCancel()
    }

    /**
     * Returns at once when the activity is unavailable; otherwise doShare runs on the IO scope.
     */
    fun share() {
        if (!isActivityAvailable()) return
        CoroutineScopes.getIoScope().launch {
            doShare()
        }
    }

    private fun doShare() {
        val host = host
        // The platform reports to the same listener this action was given.
        val wx = PlatformManager.create(host?.activity, PlatformWeixin::class.java)
        wx.setListener(listener)
        shareData?.let {
            val params: SnsPlatform.ShareRequest
            if (!TextUtils.isEmpty(it.description)) {
                val wxParams = PlatformWeixin.ShareWebParams()
                params = wxParams
                // A local picPath takes priority over picOnlineUrl; the online picture is fetched
                // as a bitmap thumb through Glide's blocking get().
                if (!TextUtils.isEmpty(it.picPath)) {
                    params.imagePath = it.picPath
                } else if (!TextUtils.isEmpty(it.picOnlineUrl)) {
                    try {
                        wxParams.thumb = Glide.with(BaseApplication.getApplication()).asBitmap().load(it.picOnlineUrl).submit().get()
                    } catch (e: Exception) {
                        // If the picture cannot be loaded, the share goes on without a thumb.
                    }
                }
                wxParams.showToast = false
                // With a title, the title goes to text and the content to summary; with only
                // content, the content goes to text; with neither, text stays unset.
                if (!TextUtils.isEmpty(it.title)) {
                    params.text = it.title
                    wxParams.summary = it.content
                } else if (!TextUtils.isEmpty(it.content)) {
                    params.text = it.content
                }

                // Any id other than weixincircle leaves isTimeline unset.
                if ("weixincircle" == it.sharePlatformId) {
                    wxParams.isTimeline = true
                }
                wxParams.webUrl = it.description
            } else {
                if (!TextUtils.isEmpty(it.picPath)) {//分享path
                    // The extension check is case-insensitive, so both a.GIF and a.gif take the
                    // GIF path.
                    val picPath = it.picPath!!.lowercase()
                    if (picPath.endsWith(".gif")) {
                        val wxGifParams = PlatformWeixin.ShareGifParams()
                        params = wxGifParams
                        params.imagePath = it.picPath
                        if (!TextUtils.isEmpty(it.content)) {
                            params.text = it.content
                            // emojiName is the app name with the current epoch milliseconds
                            // appended, and it is set only when content is non-empty.
                            wxGifParams.emojiName = BaseApplication.getApplication().getString(R.string.app_name) + System.currentTimeMillis()
                        }

                        wxGifParams.showToast = false
                    } else {
                        // GIF shares never set isTimeline, while image shares do for weixincircle.
                        val wxParams = PlatformWeixin.ShareImageParams()
                        params = wxParams
                        params.imagePath = it.picPath
                        if (!TextUtils.isEmpty(it.content)) {
                            params.text = it.content
                            wxParams.title = BaseApplication.getApplication().getString(R.string.app_name) + System.currentTimeMillis()
                        }

                        wxParams.showToast = false
                        if ("weixincircle" == it.sharePlatformId) {
                            wxParams.isTimeline = true
                        }
                    }
                } else if (!TextUtils.isEmpty(it.shareUrl)) {
                    // The shareUrl and text fallbacks run on the main thread and return without
                    // calling wx.share.
                    MainThreadUtils.runOnMainThread {
                        checkWeChatInstalledForPath(this@WeChatShareAction, it)
                    }
                    return
                } else {
                    // With no picture, URL, title or content, nothing is shared and the host gets
                    // no call from here.
                    if (TextUtils.isEmpty(it.content) && TextUtils.isEmpty(it.title)) {
                        return
                    }

                    MainThreadUtils.runOnMainThread {
                        checkWeChatInstalled(this@WeChatShareAction, it)
                    }
                    return
                }
            }
            // Runs on the IO thread and sends the web, GIF or image request.
            wx.share(params)
        }
    }
}
