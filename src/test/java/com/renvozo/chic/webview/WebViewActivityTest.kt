package com.renvozo.chic.webview

import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.framework.R
import com.renvozo.chic.privacy.PrivacyInfoHelper
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper
import android.content.Intent
import com.renvozo.webview.utils.UrlUtils
import java.io.File
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebViewActivityTest {

    @Test
    fun privacyLinkOpensThePageWithItsTitleAndCopiesItsLink() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The message holds the privacy agreement text, so applyPrivacyLinks makes exactly one
        // clickable span out of it.
        val message = "Please read " + app.getString(R.string.chic_privacy_user)
        val text = SpannableString(message)
        PrivacyInfoHelper.applyPrivacyLinks(host, message, text)
        // single() fails on zero spans or on more than one, so the span count is checked too;
        // clicking it starts the next activity from the host.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(View(host))

        val url = app.getString(R.string.chic_privacy_user_protocol_url)
        // The web activity is built from the intent the host just started, so it gets the extras
        // the link put there.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("User Agreement", activity.findViewById<TextView>(R.id.tv_chic_web_view_toolbar_title).text.toString())
        // The shadow's last loaded URL shows the page opened is the agreement's URL.
        assertEquals(url, shadowOf(activity.findViewById<CommonWebView>(R.id.web_view)).lastLoadedUrl)

        // menu_copy puts that same URL on the system clipboard.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_copy))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun localZipPageLoadsFromItsUnpackedModuleAndTheMenuReloadsOpensItInTheBrowserAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        // The web environment is set up before the activity is built.
        CommonWebView.initEnvironmentWithSystemCore(app)
        // The module that an earlier start unpacked from its zip.
        val module = File(UrlUtils.getH5Dir(), "help").apply { mkdirs() }
        File(module, "index.html").writeText("<html>help</html>")
        File(module, ".unpacked").createNewFile()

        val intent = Intent(app, WebViewActivity::class.java).putExtra("init_url", "zip://index.html?modular=help&zip=help.zip")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val page = "file://" + File(module, "index.html").path
        assertEquals(page, shadowOf(activity.findViewById<CommonWebView>(R.id.web_view)).lastLoadedUrl)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_open))
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(page, browser.dataString)

        // Refresh loads again the page the user has followed a link to.
        val web = shadowOf(activity.findViewById<CommonWebView>(R.id.web_view))
        // A #faq entry is pushed onto the shadow's history, so refresh has a newer page than the
        // first one to reload.
        web.pushEntryToHistory("$page#faq")
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_refresh))
        assertEquals("$page#faq", web.lastLoadedUrl)

        // menu_close finishes the activity.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_close))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun localZipPageWithoutAQueryOpensFromTheH5Folder() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        CommonWebView.initEnvironmentWithSystemCore(app)
        val intent = Intent(app, WebViewActivity::class.java).putExtra("init_url", "zip://index.html")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // Without a query the same name resolves directly under the H5 dir, not in a module
        // folder.
        assertEquals("file://" + File(UrlUtils.getH5Dir(), "index.html").path,
            shadowOf(activity.findViewById<CommonWebView>(R.id.web_view)).lastLoadedUrl)
    }
}
