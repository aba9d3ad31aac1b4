/*
 * Each test sets up the app's web view environment, opens WebViewActivity and finds its
 * CommonWebView, then drives commands through the web view client's shouldOverrideUrlLoading.
 * command builds the mtcommand URL from a fresh handler number and the encoded params, and idles
 * the main looper. It then runs an optional step, such as answering a picker, and polls the web
 * view's last loaded URL until one names that handler. assertAnswer checks that this URL is a
 * bridge postMessage call holding the expected fragments. A loopback HttpServer shared by all
 * tests serves the download, upload and request cases.
 */
package com.renvozo.webview.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.chic.framework.R
import com.renvozo.chic.init.AccountJob
import com.renvozo.chic.init.CommonWebViewJob
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.account.AccountApiRule
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.PlatformToken
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.delegate.DelegateHolder
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import java.awt.image.BufferedImage

/**
 * A page's mtcommand requests, sent as the page sends them (navigating to them) in the app's web view screen, reach
 * their protocols, and each answer goes back to the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommonWebViewBridgeTest {

    /**
     * One server serves the whole class; it starts when the companion initialises and stops after
     * the last test.
     */
    companion object {
        /**
         * A web server on this machine: GET /file.txt answers a text, /echo answers the method and the body it got; a
         * signed request is answered with the app id it was signed for, in the header "Signed". /chunked sends its
         * text without a length; a range that starts at or past the end is refused (416).
         */
        private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // One handler serves every path, and a request carrying X-Sign gets the value of its
            // X-Sign-App header back in Signed.
            createContext("/") { exchange ->
                if (exchange.requestHeaders.containsKey("X-Sign")) {
                    exchange.responseHeaders.add("Signed", exchange.requestHeaders.getFirst("X-Sign-App"))
                }
                // For /echo, a POST with body {} answers POST:{}; every other path answers hello
                // page.
                val body = if (exchange.requestURI.path == "/echo") {
                    exchange.requestMethod + ":" + String(exchange.requestBody.readBytes())
                } else "hello page"
                val bytes = body.toByteArray()
                // Only the open-ended form is parsed: Range bytes=4- gives 4, and no Range header
                // gives 0.
                val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.removeSuffix("-")?.toInt() ?: 0
                // hello page is 10 bytes, so a range starting at 10 or later is refused. A start
                // of 0 is never refused, and any accepted start still gets the whole body.
                if (from > 0 && from >= bytes.size) {
                    // A length of -1 tells HttpServer there is no body.
                    exchange.sendResponseHeaders(416, -1)
                    exchange.close()
                    return@createContext
                }
                exchange.responseHeaders.add("Content-Type", "text/plain")
                // A length of 0 makes HttpServer send chunked encoding, which is how /chunked goes
                // out without a length.
                exchange.sendResponseHeaders(200, if (exchange.requestURI.path == "/chunked") 0 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        /**
         * Port 0 lets the system pick a free port, and the URL reads that port back.
         */
        private val url = "http://127.0.0.1:${server.address.port}"

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop(0)
    }

    /**
     * The app is set up in a field initialiser, so this runs before the activity below is built.
     */
    private val app = RuntimeEnvironment.getApplication().also {
        BaseApplication.setApplication(it)
        // What the startup's web view job sets up.
        CommonWebView.initEnvironmentWithSystemCore(it)
        DelegateHolder.mediaDelegate = CommonWebViewJob.CommonWebViewDelegate()
        // The page's device info carries the account SDK's client id, which the startup's account job sets.
        AccountJob(it).runInit(true, "main")
        // The device's free storage, which a download checks first.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000)
    }
    /**
     * setup drives the activity through creation and resume, so its web view exists.
     */
    private val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get().also {
        // Robolectric leaves the activity's context without a display; Android's activity context has one.
        ReflectionHelpers.setField(it.baseContext, "mContextType", 2)
    }
    private val webView = activity.findViewById<CommonWebView>(R.id.web_view)
    /**
     * Handler numbers start at 1 and each command takes the next one, so an earlier command's
     * answer can't be taken for a later one.
     */
    private val handlers = AtomicInteger(1)

    /** Sends a page's command as the page does (navigating to it) and waits for its answer. */
    private fun command(host: String, params: String, act: () -> Unit = {}): String {
        val handler = handlers.getAndIncrement()
        val url = "mtcommand://$host?handler=$handler&params=" + Uri.encode(params)
        // The client must claim the mtcommand URL rather than let the web view load it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
        ShadowLooper.idleMainLooper()
        // act runs after the first idle, once the command has had the chance to start an activity
        // or show UI.
        act()
        // Polls up to 300 times with a 10 ms sleep in between, so answers produced after network
        // or file work still arrive.
        repeat(300) {
            ShadowLooper.idleMainLooper()
            val answer = shadowOf(webView).lastLoadedUrl ?: ""
            if (answer.contains("\"handler\":\"$handler\"")) return answer
            Thread.sleep(10)
        }
        // If the polls give up, the last loaded URL is returned as it is and the caller's asserts
        // report it.
        return shadowOf(webView).lastLoadedUrl ?: ""
    }

    private fun assertAnswer(answer: String, vararg parts: String) {
        // Every answer is a javascript: URL calling WebviewJsBridge.postMessage; the other
        // fragments are matched as plain substrings.
        assertTrue(answer, answer.startsWith("javascript:WebviewJsBridge.postMessage("))
        parts.forEach { assertTrue("$it in $answer", answer.contains(it)) }
    }

    private fun tempFile(answer: String) =
        File(Regex("\"tempFilePath\":\"([^\"]+)\"").find(answer)?.groupValues?.get(1) ?: throw AssertionError(answer))

    @Test
    fun deviceAndAppInfo() {
        // clientId is the value that AccountJob set up in the field initialiser.
        assertAnswer(command("getDeviceInfo", "{}"), "\"code\":0", "\"equipment\":", "\"clientId\":\"YOUR_CLIENT_ID\"", "\"dataProtected\":")
        // The app's own package counts as installed.
        assertAnswer(command("isAppInstalled", """{"package":"${app.packageName}"}"""), "\"status\":true")
        assertAnswer(command("isAppInstalled", """{"package":"no.such.app"}"""), "\"status\":false")
        assertAnswer(command("support", """{"protocol":"mtcommand","pathname":"getDeviceInfo"}"""), "\"supported\":true")
        assertAnswer(command("support", """{"protocol":"mtcommand","pathname":"nothing"}"""), "\"supported\":false")
    }

    @Test
    fun imagesInfoPreviewChooseCompressAndSave() {
        val png = File(app.cacheDir, "page.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png)
        assertAnswer(command("getImageInfo", """{"src":"${png.path}"}"""), "\"width\":40", "\"height\":30")
        assertAnswer(command("previewImage", """{"src":"${png.path}"}"""), "local_image_path")
        // An empty src is refused as an invalid parameter with code 500.
        assertAnswer(command("saveImage", """{"src":""}"""), "\"code\":500", "invalid parameter")

        // A chosen picture comes back as a temporary copy; a compressed one keeps its aspect.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chosen = command("chooseImage", """{"sourceType":["album"],"count":1}""") {
            // The picker is a GET_CONTENT intent started for a result, and answering it with the
            // PNG's file URI completes the command.
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        }
        assertAnswer(chosen, "\"code\":0", "\"tempFiles\":[{")
        val small = tempFile(command("compressImage", """{"src":"${png.path}","width":20}"""))
        // A width of 20 keeps the 40x30 aspect, so the height is 30 × 20 / 40 = 15.
        assertEquals(20, ImageIO.read(small).width)
        assertEquals(15, ImageIO.read(small).height)

        // Saving a local picture (the compressed copy the page got) or a data URL puts it in the gallery.
        assertAnswer(command("saveImage", """{"src":"${small.path}"}"""), "\"code\":0", "\"path\":")
        // The same PNG, sent inline as a base64 data URL.
        val data = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.readBytes())
        assertAnswer(command("saveImage", """{"src":"$data"}"""), "\"code\":0", "\"path\":")
        // A data URL with no comma and no payload is an invalid parameter.
        assertAnswer(command("saveImage", """{"src":"data:image/png"}"""), "\"code\":500", "invalid parameter")
    }

    @Test
    fun uiDialogToastTitleLoadingAndSoftInput() {
        // command can't be used here because the answer comes only after the confirm button is
        // clicked. The test reads the handler number, sends the URL by hand, and then moves the
        // counter on.
        val handler = handlers.get()
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
            "mtcommand://showModal?handler=$handler&params=" + Uri.encode("""{"title":"Leave?","content":"Sure"}""")))
        handlers.incrementAndGet()
        ShadowLooper.idleMainLooper()
        // The dialog fragment is found by using its command name as the tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        val view = dialog.requireView()
        assertEquals("Leave?", view.findViewById<TextView>(com.renvozo.webview.R.id.tv_title).text.toString())
        view.findViewById<TextView>(com.renvozo.webview.R.id.tv_confirm).performClick()
        ShadowLooper.idleMainLooper()
        // The click answers the pending handler with confirm true.
        assertAnswer(shadowOf(webView).lastLoadedUrl!!, "\"handler\":\"$handler\"", "\"confirm\":true")

        assertAnswer(command("showToast", """{"title":"Saved","mask":true}"""), "\"code\":0")
        val toast = activity.supportFragmentManager.findFragmentByTag("showToast") as DialogFragment
        // The toast is a dialog fragment tagged showToast that holds the title text.
        assertEquals("Saved", toast.requireView().findViewById<TextView>(com.renvozo.webview.R.id.tv_content).text.toString())

        // The page's title goes to the screen's bar; its loading shows over the page until hidden.
        assertAnswer(command("setNavigationBarTitle", """{"title":"Offers"}"""), "\"code\":0")
        assertEquals("Offers", activity.supportActionBar!!.title.toString())
        assertAnswer(command("showLoading", """{"title":"Wait","mask":true}"""), "\"code\":0")
        val loading = activity.supportFragmentManager.findFragmentByTag("showLoading") as DialogFragment
        assertEquals("Wait", loading.requireView().findViewById<TextView>(com.renvozo.webview.R.id.tv_content).text.toString())
        assertAnswer(command("hideLoading", "{}"), "\"code\":0")
        // hideLoading removes the loading fragment.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("showLoading") == null)

        assertAnswer(command("setWindowSoftInputMode", """{"mode":1}"""), "\"code\":0")
        // Masking with SOFT_INPUT_MASK_ADJUST keeps only the adjust bits, which mode 1 set to
        // ADJUST_RESIZE.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
            activity.window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
    }

    /** A dialog whose colours are in CSS's short form still shows. */
    @Test
    fun dialogWithShortColoursShows() {
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mtcommand://showModal?handler=" +
            handlers.getAndIncrement() + "&params=" + Uri.encode("""{"title":"Leave?","confirmColor":"#fff","maskColor":"#8000"}""")))
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        assertEquals("Leave?", dialog.requireView().findViewById<TextView>(com.renvozo.webview.R.id.tv_title).text.toString())
    }

    /** A masked loading shown again after an unmasked one goes when the page hides it. */
    @Test
    fun loadingShownAgainIsHidden() {
        assertAnswer(command("showLoading", """{"title":"Wait"}"""), "\"code\":0")
        assertAnswer(command("showLoading", """{"title":"Wait","mask":true}"""), "\"code\":0")
        // The second and third shows are masked, after an unmasked first show.
        assertAnswer(command("showLoading", """{"title":"Still","mask":true}"""), "\"code\":0")
        assertAnswer(command("hideLoading", "{}"), "\"code\":0")
        // A single hideLoading leaves no fragment tagged showLoading.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("showLoading") == null)
    }

    /** An icon toast shows its icon in the web view's icon font from assets. */
    @Test
    fun iconToastShowsItsIconInTheIconFont() {
        assertAnswer(command("showToast", """{"title":"Saved","icon":"\u2713","mask":true}"""), "\"code\":0")
        val toast = (activity.supportFragmentManager.findFragmentByTag("showToast") as DialogFragment).requireView()
        val icon = toast.findViewById<TextView>(com.renvozo.webview.R.id.tv_icon)
        assertEquals("\u2713", icon.text.toString())
        // Any typeface other than the default shows that the icon font was applied.
        assertTrue(icon.typeface != Typeface.DEFAULT)
    }

    @Test
    fun shareInfoIsKeptAndSharingIsNotSupportedByTheApp() {
        assertAnswer(command("setShareInfo", """{"type":"Link","link":"https://chic.example/a","title":"A"}"""), "\"code\":0")
        // getShareChannels answers with the kept link and an empty channel list.
        assertAnswer(command("getShareChannels", "{}"), "https://chic.example/a", "\"supportedChannels\":[]")
        // Sharing answers 403.
        assertAnswer(command("share", """{"channel":"Weixin"}"""), "\"code\":403", "not support")
    }

    @get:Rule
    val accountApi = AccountApiRule()

    @Test
    fun accountCallsAnswerFromTheAppsLogin() {
        // Before any login, getAccountInfo answers 401002 with Not Login.
        assertAnswer(command("getAccountInfo", "{}"), "\"code\":401002", "Not Login")
        // The page's login opens the app's login page, and the login made there answers the page.
        val login = command("login", "{}") {
            // The login command starts an activity from the account library's package.
            assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.startsWith("com.renvozo.library.account"))
            // A third-party token login made inside act completes the pending login command.
            AccountSdkFacade.loginWithThirdPartyToken(activity, PlatformToken().apply { accessToken = "facebook-user-8" }, AccountSdkPlatform.FACEBOOK)
        }
        // The page gets the screen name of the account made by that login, and refreshAccount
        // answers with the same name.
        assertAnswer(login, "\"code\":0", "\"screenName\":\"User100001\"")
        assertAnswer(command("refreshAccount", "{}"), "\"code\":0", "\"screenName\":\"User100001\"")
    }

    @Test
    fun downloadsOfDataAndNetworkFiles() {
        // The text inline, base64-encoded as a data URL, which is saved without any network.
        val data = "data:text/plain;base64," + Base64.getEncoder().encodeToString("inline".toByteArray())
        val inline = command("downloadFile", """{"src":"$data"}""")
        // A data download answers status 200 at 100 percent progress.
        assertAnswer(inline, "\"statusCode\":200", "\"progress\":100")
        assertEquals("inline", tempFile(inline).readText())

        val fetched = command("downloadFile", """{"src":"$url/file.txt"}""")
        assertAnswer(fetched, "\"statusCode\":200")
        assertEquals("hello page", tempFile(fetched).readText())
        // Aborting an id with no download behind it answers 404.
        assertAnswer(command("abortDownload", """{"id":"$url/none.txt"}"""), "\"code\":404")
    }

    /** A file sent without a length (chunked) is downloaded and answered too. */
    @Test
    fun downloadOfAFileSentWithoutLength() {
        // /chunked sends hello page with chunked encoding.
        val fetched = command("downloadFile", """{"src":"$url/chunked"}""")
        assertAnswer(fetched, "\"statusCode\":200")
        assertEquals("hello page", tempFile(fetched).readText())
    }

    /** A network video saved once can be saved again. */
    @Test
    fun networkVideoSavedTwice() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Both saves of the same URL answer code 0 with an absolute path; the server answers
        // clip.mp4 with hello page, as it does for every path but /echo.
        assertAnswer(command("saveVideo", """{"src":"$url/clip.mp4"}"""), "\"code\":0", "\"path\":\"/")
        assertAnswer(command("saveVideo", """{"src":"$url/clip.mp4"}"""), "\"code\":0", "\"path\":\"/")
    }

    /** A local file in the app's own data folder is not saved to the gallery; one outside it is. */
    @Test
    fun privateFilesAreNotSavedToTheGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 16 zero bytes, placed in the app's private files folder.
        val video = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        assertAnswer(command("saveVideo", """{"src":"${video.path}"}"""), "\"code\":500")
        val png = File(app.cacheDir, "page.png").also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        // A PNG in the app's cache folder is refused too.
        assertAnswer(command("saveImage", """{"src":"${png.path}"}"""), "\"code\":500")
        // The same bytes, copied with overwrite into the app's external files folder, are saved.
        val shared = video.copyTo(File(app.getExternalFilesDir(null), "clip.mp4"), true)
        assertAnswer(command("saveVideo", """{"src":"${shared.path}"}"""), "\"code\":0", "\"path\":\"/")
    }

    @Test
    fun storageKeepsValuesWithinItsLimits() {
        // setStorage's answer is not checked here; getStorage then reads the value back.
        command("setStorage", """{"scope":"shop","key":"k","value":"v1"}""")
        assertAnswer(command("getStorage", """{"scope":"shop","key":"k"}"""), "\"value\":\"v1\"", "\"code\":0")
        assertAnswer(command("getStorageInfo", """{"scope":"shop"}"""), "\"scope\":\"shop\"", "\"keys\":[\"k\"]",
            "\"limitScopeSize\":10485760")
        command("removeStorage", """{"scope":"shop","key":"k"}""")
        assertAnswer(command("getStorage", """{"scope":"shop","key":"k"}"""), "\"code\":404")
        // The removed key answers 404, and a getStorage without a key answers 422.
        assertAnswer(command("getStorage", """{"scope":"shop"}"""), "\"code\":422")

        // One value may hold 1 MB, a scope 10 MB.
        assertAnswer(command("setStorage", """{"scope":"big","key":"k","value":"${"a".repeat(1024 * 1024 + 1)}"}"""), "\"code\":422")
        val mb = "a".repeat(1024 * 1024)
        // Nine 1 MB values under keys k0 to k8 fit in one scope.
        repeat(9) { assertAnswer(command("setStorage", """{"scope":"big","key":"k$it","value":"$mb"}"""), "\"code\":0") }
        // A tenth 1 MB value, which would bring the scope to 10 MB, is refused with 431.
        assertAnswer(command("setStorage", """{"scope":"big","key":"k9","value":"$mb"}"""), "\"code\":431")
        // Routing an unknown host directly gives null.
        assertEquals(null, com.renvozo.webview.mtscript.ProtocolRouter.route(activity, webView, Uri.parse("mtcommand://nothing")))
    }

    @Test
    fun uploadSendsTheFile() {
        val file = File(app.cacheDir, "up.txt").apply { writeText("file body") }
        // The server echoes the method and the body, which shows the upload sends the file's text
        // by PUT.
        assertAnswer(command("uploadFile", """{"url":"$url/echo","filePath":"${file.path}"}"""),
            "\"code\":0", "\"statusCode\":200", "PUT:file body")
    }

    @Test
    fun requestProxyAnswersTheServerOrItsFailure() {
        // The page's request goes out signed for the app's web view id.
        assertAnswer(command("request", """{"url":"$url/file.txt"}"""), "\"code\":0", "\"statusCode\":200", "hello page",
            "\"Signed\":\"YOUR_APP_ID\"")
        // A posted request carries the page's data, as JSON or as a form.
        assertAnswer(command("request", """{"url":"$url/echo","method":"POST","data":{"a":1,"b":"x"}}"""), "POST:{\\\"a\\\":1,\\\"b\\\":\\\"x\\\"}")
        assertAnswer(command("request", """{"url":"$url/echo","method":"PUT","data":{"a":1,"b":"x y"},
            "header":{"Content-Type":"application/x-www-form-urlencoded"}}"""), "PUT:a\\u003d1\\u0026b\\u003dx%20y")
        // Nothing listens on port 1, so with a 2000 ms timeout the request fails and the answer is
        // 503.
        assertAnswer(command("request", """{"url":"http://127.0.0.1:1/none","timeout":2000}"""), "\"code\":503")
    }

    @Test
    fun aScriptResultOnTheFirstPageReachesItsCallback() {
        // A page sees only the interfaces its web view had when it loaded.
        webView.loadUrl("$url/file.txt")
        // The executor is looked up as nullable, so the result is fed only if the page got the
        // interface.
        val executor = shadowOf(webView).getJavascriptInterface(JavascriptExecutor.INTERFACE_NAME) as JavascriptExecutor?
        var result: String? = null
        // The test expects this first script to get id 1, so onResult with id 1 and result 2 plays
        // the page's reply to it.
        webView.executeJavascript("1 + 1") { result = it }
        executor?.onResult("1", "2")
        ShadowLooper.idleMainLooper()
        assertEquals("2", result)
    }

    @Test
    fun analyticsEventsAreNotSupportedByTheApp() {
        // Both analytics commands answer 403.
        assertAnswer(command("trackEvent", """{"eventId":"page_show"}"""), "\"code\":403", "not support")
        assertAnswer(command("getABTestingCodes", "{}"), "\"code\":403")
    }

    @Test
    fun videoInfoAndCompress() {
        // A file that doesn't exist answers 404, while a file that exists gets 403 from
        // compressVideo as not supported.
        assertAnswer(command("getVideoInfo", """{"src":"${app.cacheDir}/none.mp4"}"""), "\"code\":404")
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        assertAnswer(command("compressVideo", """{"src":"${video.path}"}"""), "\"code\":403", "not support")
    }
}
