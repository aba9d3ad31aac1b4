/*
 * Maps the host of a command uri to a constructor for its protocol, and keeps a timestamp per name
 * so that repeated commands can be dropped. route checks the scheme and host and builds a fresh
 * protocol for each command. isInInterval is a separate check that callers such as
 * DefaultUriHandler make before execute. Only mtcommand uris with a known host yield a protocol.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.AppInstallProtocol
import com.renvozo.webview.protocol.ChooseImageProtocol
import com.renvozo.webview.protocol.CompressImageProtocol
import com.renvozo.webview.protocol.DeviceInfoProtocol
import com.renvozo.webview.protocol.DialogProtocol
import com.renvozo.webview.protocol.DirectToShareProtocol
import com.renvozo.webview.protocol.ImageInfoProtocol
import com.renvozo.webview.protocol.LoadingProtocol
import com.renvozo.webview.protocol.NavigationBarTitleProtocol
import com.renvozo.webview.protocol.PreviewImageProtocol
import com.renvozo.webview.protocol.SaveImageProtocol
import com.renvozo.webview.protocol.ShareChannelsProtocol
import com.renvozo.webview.protocol.ShareRequestProtocol
import com.renvozo.webview.protocol.ShowShareBottomSheetProtocol
import com.renvozo.webview.protocol.SupportProtocol
import com.renvozo.webview.protocol.SwitchDebugProtocol
import com.renvozo.webview.protocol.ToastProtocol
import com.renvozo.webview.protocol.UploadFileProtocol
import com.renvozo.webview.protocol.WindowSoftInputModeProtocol
import com.renvozo.webview.protocol.account.AccountInfoProtocol
import com.renvozo.webview.protocol.account.AccountProtocol
import com.renvozo.webview.protocol.account.AccountRefreshProtocol
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol
import com.renvozo.webview.protocol.download.AbortDownloadProtocol
import com.renvozo.webview.protocol.download.DownloadProtocol
import com.renvozo.webview.protocol.localstorage.GetStorageInfoProtocol
import com.renvozo.webview.protocol.localstorage.GetValueProtocol
import com.renvozo.webview.protocol.localstorage.RemoveValueProtocol
import com.renvozo.webview.protocol.localstorage.SetValueProtocol
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.protocol.network.FileUploadObserverProtocol
import com.renvozo.webview.protocol.network.UploadAbortProtocol
import com.renvozo.webview.protocol.network.UploadFileProtocol2
import com.renvozo.webview.protocol.proxy.RequestProxyProtocol
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol
import com.renvozo.webview.protocol.teemo.TrackEventProtocol
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.protocol.video.ClipVideoProtocol
import com.renvozo.webview.protocol.video.CompressVideoProtocol
import com.renvozo.webview.protocol.video.PreviewVideoProtocol
import com.renvozo.webview.protocol.video.SaveVideoProtocol
import com.renvozo.webview.protocol.video.VideoInfoProtocol

/**
 * Finds the protocol of a page's command (mtcommand://host?handler=N) by its host.
 */
object ProtocolRouter {

    const val SCHEME = "mtcommand"

    /** A command that wants it is dropped when the same one ran less than this ago. */
    private const val INTERVAL_MILLIS = 500L

    /**
     * Holds the last accepted run for each name, in elapsedRealtime milliseconds. Entries are only
     * added or overwritten, and all access goes through the synchronized isInInterval.
     */
    private val lastRuns = HashMap<String, Long>()

    /**
     * Each value is a constructor reference. showLoading and hideLoading, like showToast and
     * hideToast, build the same class, which is given the uri and so can read its host. A host
     * must match a key exactly.
     */
    private val protocols: Map<String, (Activity, CommonWebView, Uri) -> BaseProtocol> = mapOf(
        "setEvaluateJavascriptEnable" to ::MTCommandSetEvaluateJavascriptEnable,
        "openMiniProgram" to ::MTCommandMiniProgramScript,
        "getStorage" to ::GetValueProtocol,
        "setStorage" to ::SetValueProtocol,
        "removeStorage" to ::RemoveValueProtocol,
        "getStorageInfo" to ::GetStorageInfoProtocol,
        "showLoading" to ::LoadingProtocol,
        "hideLoading" to ::LoadingProtocol,
        "showModal" to ::DialogProtocol,
        "showToast" to ::ToastProtocol,
        "hideToast" to ::ToastProtocol,
        "compressImage" to ::CompressImageProtocol,
        "setNavigationBarTitle" to ::NavigationBarTitleProtocol,
        "setWindowSoftInputMode" to ::WindowSoftInputModeProtocol,
        "switchDebug" to ::SwitchDebugProtocol,
        "support" to ::SupportProtocol,
        "isAppInstalled" to ::AppInstallProtocol,
        "getImageInfo" to ::ImageInfoProtocol,
        "previewImage" to ::PreviewImageProtocol,
        "downloadFile" to ::DownloadProtocol,
        "abortDownload" to ::AbortDownloadProtocol,
        "chooseMedia" to ::ChooseMediaProtocol,
        "chooseVideo" to ::ChooseVideoProtocol,
        "getDeviceInfo" to ::DeviceInfoProtocol,
        "chooseImage" to ::ChooseImageProtocol,
        "saveImage" to ::SaveImageProtocol,
        "saveVideo" to ::SaveVideoProtocol,
        "clipVideo" to ::ClipVideoProtocol,
        "compressVideo" to ::CompressVideoProtocol,
        "getVideoInfo" to ::VideoInfoProtocol,
        "previewVideo" to ::PreviewVideoProtocol,
        "share" to ::DirectToShareProtocol,
        "showShareBottomSheet" to ::ShowShareBottomSheetProtocol,
        "getShareChannels" to ::ShareChannelsProtocol,
        "setShareInfo" to ::ShareRequestProtocol,
        "getABTestingCodes" to ::ABTestingCodesProtocol,
        "reportABTesting" to ::ReportABTestingProtocol,
        "trackEvent" to ::TrackEventProtocol,
        "login" to ::AccountProtocol,
        "getAccountInfo" to ::AccountInfoProtocol,
        "refreshAccount" to ::AccountRefreshProtocol,
        "openAccountScheme" to ::MTAccountLoginProtocol,
        "uploadFile" to ::UploadFileProtocol,
        "upload" to ::UploadFileProtocol2,
        "abortUpload" to ::UploadAbortProtocol,
        "observeUpload" to ::FileUploadObserverProtocol,
        "request" to ::RequestProxyProtocol,
    )

    @JvmStatic
    fun route(activity: Activity?, webView: CommonWebView?, uri: Uri): BaseProtocol? {
        // A missing activity or web view gives null rather than a protocol that could not run.
        if (activity == null || webView == null || !SCHEME.equals(uri.scheme, true)) return null
        // A uri with no host, or a host not in the table, also gives null, so DefaultUriHandler
        // returns false and dispatch offers the uri to the next handler.
        val create = protocols[uri.host ?: return null] ?: return null
        // Each command gets a new protocol instance.
        return create(activity, webView, uri)
    }

    /**
     * True when the command of this class ran less than the interval ago; else notes this run.
     */
    @JvmStatic
    @Synchronized
    fun isInInterval(name: String): Boolean {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so setting the clock
        // back cannot block commands.
        val now = SystemClock.elapsedRealtime()
        val last = lastRuns[name]
        // If the last run was at 1000 ms, a call at 1300 gives 300, which is under 500, so it is
        // dropped and the timestamp stays. A call at 1600 gives 600, passes, and records 1600.
        // Because DefaultUriHandler passes the class name, hosts that share a class share one
        // timestamp.
        if (last != null && now - last < INTERVAL_MILLIS) return true
        lastRuns[name] = now
        return false
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    @JvmStatic
    fun isEmpty(script: String?): Boolean = script.isNullOrBlank()
}
