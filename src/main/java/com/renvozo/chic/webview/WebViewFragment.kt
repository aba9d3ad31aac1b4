/*
 * Hosts a CommonWebView inside a WebViewActivity: it sets the view up, loads the start URL from
 * the activity intent, and relays page, chrome and script events to the action bar and progress
 * bar. onViewCreated must run initWebView before loading, then creates a WebViewDownloadDispatcher
 * bound to the same web view and registers it with the shared GroupDownloader, which onDestroy
 * unregisters. The dispatcher's saved download id is cleared on stop and on back navigation, so a
 * later download does not open the camera for an earlier page. Script URIs that carry a scheme are
 * handed to SchemeManager.
 */
package com.renvozo.chic.webview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.framework.R
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.mtscript.NoOpCameraListener
import com.renvozo.chic.scheme.SchemeManager
import com.renvozo.chic.utils.LanguageUtils
import com.renvozo.library.util.Debug.Debug
import com.renvozo.webview.core.CommonWebChromeClient
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.CommonWebViewClient
import com.renvozo.webview.delegate.CommonWebViewListener
import com.renvozo.webview.delegate.MTCommandScriptListener
import com.renvozo.webview.utils.UrlUtils
import java.util.concurrent.atomic.AtomicInteger

class WebViewFragment : Fragment(), CommonWebViewListener {

    companion object WebViewFragmentCompanion {
        private const val TAG = "WebViewFragment"

        fun createInstance(): WebViewFragment {
            return WebViewFragment()
        }
    }

    private val requestCodeGenerator = AtomicInteger(1000)
    private var webView: CommonWebView? = null
    private var progressBar: ProgressBar? = null
    private var downloadListener: WebViewDownloadDispatcher? = null
    /**
     * Callbacks keyed by request code; each is removed when its result arrives, so it runs at most
     * once, and results for unknown codes are ignored.
     */
    private val pendingPermissionCallbacks =
        HashMap<Int, (IntArray) -> Unit>()

    /**
     * Requires the host to be a WebViewActivity or null; any other activity type makes this cast
     * throw.
     */
    private val webViewActivity: WebViewActivity?
        get() = activity as WebViewActivity?

    private val scriptHandler = MtScriptHandler()

    /**
     * Must run before any request, since webView is null until the layout's view is found here.
     */
    private fun initWebView(rootView: View) {
        webView = rootView.findViewById(R.id.web_view)

        webView?.apply {
            setIsCanDownloadApk(true)
            setIsCanSaveImageOnLongPress(true)
            setBackgroundColor(Color.TRANSPARENT)
            setCommonWebViewListener(this@WebViewFragment)
            setMTCommandScriptListener(object : MTCommandScriptListener {
                override fun onSetTitle(view: WebView?, title: String?) {
                    webViewActivity?.supportActionBar?.title = title
                }
            })
            webChromeClient = object : CommonWebChromeClient() {
                // Hides the action bar while page content is full screen and shows it again on
                // exit.
                override fun onFullScreenChanged(isFullscreen: Boolean) {
                    if (isFullscreen) {
                        webViewActivity?.let {
                            it.supportActionBar?.hide()
                        }
                    } else {
                        webViewActivity?.supportActionBar?.show()
                    }
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    progressBar?.progress = newProgress
                }

                override fun onReceivedTitle(view: WebView, title: String) {
                    webViewActivity?.supportActionBar?.title = title

                }
            }
            webViewClient = WebViewUrlClient()
            setDownloadApkListener { url, mimeType ->
                logDownloadStart(url, mimeType)
            }
        }
        progressBar = rootView.findViewById(R.id.web_progress)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    private fun logDownloadStart(url: String?, mimeType: String?) {
        Debug.d(TAG, "onDownloadStart $url $mimeType")
    }

    /**
     * Reads the host's web view through WebViewHost rather than this fragment's field, copying its
     * extras and adding a language tag only when barType is 1; a null tag becomes an empty string.
     * Returns an empty map when no host web view resolves.
     */
    private fun buildExtraParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        val webView = WebViewHost.COMPANION.resolve(activity)?.webView
        if (webView != null) {
            val extras = webView.extras
            if (extras != null) {
                params.putAll(extras)
            }
            if (webView.barType == 1) {
                params.put("language", LanguageUtils.getLanguageTag().orEmpty())
            }
        }
        return params
    }

    override fun interceptDownload(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ): Boolean {
        return false
    }

    override fun onPageError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // Hides the progress bar on failure, as onPageSuccess does on success, so it doesn't stay
        // visible after a failed load.
        progressBar?.visibility = View.GONE
    }

    override fun shouldOverrideUrl(view: CommonWebView?, uri: Uri?): Boolean {
        return false
    }

    override fun onPageSuccess(view: WebView?, url: String?) {
        progressBar?.visibility = View.GONE
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Leaves every URL decision to CommonWebViewClient's default.
     */
    private class WebViewUrlClient : CommonWebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    fun getCurrentUrl(): String? {
        // Gives an empty string when there is no web view, and null only when the web view itself
        // has no URL.
        return if (webView == null) "" else webView?.url
    }

    /**
     * Returns false when there is no web view or no history, leaving the back press to the caller.
     * Going back clears the saved download id, so a material chosen on the later page won't open
     * the camera.
     */
    fun goBackIfPossible(): Boolean {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            WebViewDownloadDispatcher.saveLastDownloadId(null)
            return true
        }
        return false
    }

    fun reloadPage() {
        webView?.reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards each result to the web view after the fragment's own handling.
        webView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
        // Pairs with the registration in onViewCreated; without it the shared GroupDownloader
        // would keep calling a dispatcher bound to a destroyed web view.
        GroupDownloader.getInstance().removeGroupListener(downloadListener)
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pendingPermissionCallbacks.remove(requestCode)?.invoke(grantResults)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Clears the saved id so a download finishing while the screen is stopped won't launch the
        // camera.
        WebViewDownloadDispatcher.saveLastDownloadId(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView(view)
        val initUrl = activity?.intent?.getStringExtra("init_url")
        if (initUrl != null) {
            // zip:// URLs are served from the local H5 package
            if (initUrl.startsWith("zip://")) {
                val uri = Uri.parse(initUrl)
                val module = uri.getQueryParameter("modular") ?: ""
                val zip = uri.getQueryParameter("zip")
                val filePath = String.format("webH5/%s/%s", module, zip)
                val overridePath = initUrl.substring(6).substringBefore('?')
                val localUrl = "file://" + UrlUtils.getModularPath(module, overridePath)
                webView?.request(localUrl, module,
                    filePath, "", buildExtraParams())
            } else {
                webView?.request(initUrl, buildExtraParams())
            }
        }
        // Created after initWebView so it binds to the configured web view; registration happens
        // even when no init_url was supplied.
        downloadListener = WebViewDownloadDispatcher(activity, webView)
        GroupDownloader.getInstance().addGroupListener(downloadListener)
    }

    /**
     * Adds nothing to NoOpCameraListener; the single instance is passed to every scheme execution.
     */
    private class MtScriptHandler : NoOpCameraListener()

    override fun onOpenAlbum(webView: CommonWebView?): Boolean {
        return false
    }

    /**
     * Returns false, leaving the URI unhandled, when it is null or has no scheme; otherwise
     * SchemeManager's result decides, called with -1 and the no-op scriptHandler.
     */
    override fun onInterruptExecuteScript(view: CommonWebView?, uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        if (TextUtils.isEmpty(uri.scheme)) {
            return false
        }
        return SchemeManager.executeScheme(activity, view, uri, -1, scriptHandler)
    }
}
