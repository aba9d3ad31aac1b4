/*
 * Builds a QQ or Qzone share from ShareData and turns the Tencent platform's results into host
 * calls. share() first maps sharePlatformId to a share type, then picks a request by which fields
 * are set: a description gives a web or Qzone link share, a picPath gives an image share, a
 * shareUrl gives a Qzone text share or a file handed to the QQ package, and title or content alone
 * give a QQ friend text share. Web and image requests are sent from an IO coroutine, while the
 * other platform requests are sent on the calling thread. onResult ignores other platforms and
 * maps result codes to cancel, finish or share events on the host.
 */
package com.renvozo.chic.share.actions

import android.text.TextUtils
import com.renvozo.chic.share.R
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.libmtsns.core.PlatformManager
import com.renvozo.libmtsns.framwork.i.SnsPlatform
import kotlinx.coroutines.launch
import com.renvozo.library.util.res.ResourceUtils

/**
 * 腾讯的QQ、Qzone分享
 *
 */

class TencentShareAction(host: ShareHost?, shareData: ShareData?, listener: ShareResultListener?)
    : ShareAction(host, shareData, listener) {

    /**
     * The base onResult runs first; results from any other platform class are dropped by comparing
     * simple class names.
     */
    override fun onResult(platform: SnsPlatform, action: Int, resultMsg: PlatformResult, objects: Array<out Any>) {
        super.onResult(platform, action, resultMsg, objects)
        if (platform.javaClass.simpleName != PlatformTencent::class.java.simpleName) {
            return
        }
        // With no host there is nothing to notify, so the method stops here.
        host?: return
        when (action) {
            // For actions 1008 and 1012, code -1006 cancels and finishes the host with the
            // QQ-missing string, and -1001 returns with no host call.
            1008,
            1012 ->
                when (resultMsg.code) {
                    -1006 -> {
                        host?.onShareCancel()
                        finishHost(R.string.common_not_install_qq)
                        return
                    }
                    -1001 -> {
                        return
                    }
                }
            1009,
            1010 -> {
                // The first extra is used only when it is an Int; otherwise the value is 0.
                val requestCode = if (objects.isNotEmpty() && objects[0] is Int) objects[0] as Int else 0
                // Unlike 1008 and 1012, code -1006 here finishes the host and still falls through
                // to onShareCancel below; -1001 only dismisses the dialog.
                when (resultMsg.code) {
                    -1006 -> {
                        finishHost(R.string.common_not_install_qq)
                    }
                    -1001 -> {
                        host?.dismissDialog()
                        return
                    }
                }
            }
            else -> {
                //成功回调
                if (resultMsg.code == 0) {
                    // Only code 0 raises a share event, passing the action and every extra.
                    host?.onShareEvent(action, *objects)
                }
            }
        }
        // This is reached after a success event as well, and for codes 1008 and 1012 when resultMsg.code is
        // neither -1006 nor -1001.
        host?.onShareCancel()
    }

    /**
     * Nothing happens when the activity is unavailable or shareData is null.
     */
    fun share() {
        if (!isActivityAvailable()) return
        shareData?.let {
            val host = host
            // The platform is created on the host activity and reports to the same listener this
            // action was given.
            val tencent = PlatformManager.create(host?.activity, PlatformTencent::class.java)
            tencent.setListener(listener)

            // 分享类型：1 QQ好友，2 QQ空间，默认 3
            var shareType = 3
            // Any other id, including null, keeps type 3.
            when (it.sharePlatformId) {
                "qqzone" -> shareType = 2
                "qq_friend" -> shareType = 1
            }

            val shareRequest: SnsPlatform.ShareRequest
            if (!TextUtils.isEmpty(it.description)) {
                // Web params serve every type except Qzone, and Qzone too when isEnabled is true;
                // Qzone with isEnabled false gets ShareQzoneParams.
                if (shareType != 2 || it.isEnabled) {
                    val params = PlatformTencent.ShareWebParams()
                    if (!TextUtils.isEmpty(it.picPath)) {
                        params.imagePath = it.picPath
                    }
                    // In this branch, description holds the link target.
                    params.targetUrl = it.description
                    if (!TextUtils.isEmpty(it.title)) {
                        params.title = it.title
                        // Only the QQ friend type puts content in summary. Other types append content to
                        // the title with one space, so "Title" and "Body" give "Title Body".
                        if (shareType == 1) {
                            params.summary = it.content
                        } else {
                            if (!TextUtils.isEmpty(it.content)) {
                                params.title += " " + it.content
                            }
                        }
                    } else {
                        params.title = if (!TextUtils.isEmpty(it.content)) {
                            it.content
                        } else {
                            // When both title and content are empty, the app name fills the title.
                            ResourceUtils.getString(R.string.app_name)
                        }
                    }
                    params.shareType = shareType
                    params.showToast = false
                    shareRequest = params
                    // This is launched on ioScope and returns, so the direct share call at the end
                    // runs only for the Qzone list and Qzone URL branches.
                    CoroutineScopes.getIoScope().launch {
                        tencent.share(shareRequest)
                    }
                    return
                } else {
                    // The image list always has one entry, holding picPath even when that is null.
                    val params = PlatformTencent.ShareQzoneParams()
                    params.title = it.title
                    params.summary = it.content
                    params.targetUrl = it.description
                    val imagesArrayList = ArrayList<String?>()
                    imagesArrayList.add(it.picPath)
                    params.imageUrls = imagesArrayList
                    params.showToast = false
                    shareRequest = params
                }
            } else {
                // 描述为空
                if (!TextUtils.isEmpty(it.picPath)) {
                    // 单图分享
                    val params = PlatformTencent.ShareImageParams()
                    // With no description but a picture, an image share with content as summary is
                    // sent on the IO scope.
                    params.imagePath = it.picPath
                    params.summary = it.content
                    params.shareType = shareType
                    params.showToast = false
                    CoroutineScopes.getIoScope().launch {
                        tencent.share(params)
                    }
                    return
                } else if (!TextUtils.isEmpty(it.shareUrl)) {
                    // With only a shareUrl, Qzone gets a text share linking to it; the other types
                    // pass the URL to shareVideoFile for the QQ package, and a false return
                    // finishes the host.
                    if (shareType == 2) {
                        val params = PlatformTencent.ShareTextParams()
                        params.summary = it.content
                        params.targetUrl = it.shareUrl
                        params.showToast = false
                        shareRequest = params
                    } else {
                        if (!shareVideoFile(it.shareUrl, "com.tencent.mobileqq")) {
                            finishHost(R.string.common_not_install_qq)
                        }
                        return
                    }
                } else {
                    // Plain text goes only to QQ friend and only when title or content is set;
                    // every other case returns with nothing sent.
                    if (shareType == 1 &&
                            (!TextUtils.isEmpty(it.title) || !TextUtils.isEmpty(it.content))) {
                        if (!shareText(it, "com.tencent.mobileqq")) {
                            finishHost(R.string.common_not_install_qq)
                        }
                    }
                    return
                }
            }
            // Unlike the web and image shares, this call runs on the caller's thread.
            tencent.share(shareRequest)
        }
    }
}
