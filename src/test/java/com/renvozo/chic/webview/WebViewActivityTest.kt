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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebViewActivityTest {

    @Test
    fun privacyLinkOpensThePageWithItsTitleAndCopiesItsLink() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val message = "Please read " + app.getString(R.string.chic_privacy_user)
        val text = SpannableString(message)
        PrivacyInfoHelper.applyPrivacyLinks(host, message, text)
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(View(host))

        val url = app.getString(R.string.chic_privacy_user_protocol_url)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("User Agreement", activity.findViewById<TextView>(R.id.tv_chic_web_view_toolbar_title).text.toString())
        assertEquals(url, shadowOf(activity.findViewById<CommonWebView>(R.id.web_view)).lastLoadedUrl)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_copy))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
