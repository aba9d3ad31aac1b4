/*
 * Drives SettingsActivity under Robolectric, reaching it through the settings module API as the
 * camera screen does. Some tests change prefs and read them back. Others follow rows to the web
 * view and login pages. Still others load private-letter pages from the local test API server,
 * with answers keyed by path and query. Real threads do the network work, so the waits mix
 * wall-clock sleeps with main-looper idling. Every screen shares a click throttle, so each tap
 * after the first one waits THROTTLE_MS, or the tap is ignored. tearDown resets the global state
 * these tests change.
 */
package com.renvozo.chic.setting

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.data.bean.setting.SettingParams
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleSettingsApi
import com.renvozo.chic.setting.net.SettingApi
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.api.AccountApiServer
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.open.AccountPrivacyCallback
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.ArEffectBase
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.context.holder.ContextHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(org.robolectric.RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsActivityTest {

    /**
     * Opens settings through the module API from a plain activity, checks that the recorded intent
     * targets SettingsActivity, and builds the screen from that same intent.
     */
    private fun openSettings(): SettingsActivity {
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()
        LotusServices.getService(ModuleSettingsApi::class.java).goSettingsActivity(camera, SettingParams())
        val intent = shadowOf(camera).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // A tap is a fresh action only past the 500 ms (wall clock) click throttle that all screens share.
        Thread.sleep(THROTTLE_MS)
        return settings
    }

    /**
     * 510 ms is 10 ms past the 500 ms throttle, so the next tap counts as a new action.
     */
    private val THROTTLE_MS = 510L

    /**
     * Polls for up to 10 s of wall clock. Each round sleeps 20 ms to let background threads run,
     * then advances the main looper by 100 ms. The do-while makes at least one round, and the
     * final assertion fails the test on a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        } while (!done() && System.currentTimeMillis() < end)
        assertTrue(done())
    }

    @Before
    fun setUp() {
        // Both holders get the Robolectric application before a screen is built.
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ContextHolder.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // Undoes the private-letter switch set by openSignedInSettings, and clears the web view
        // params left by opening pages, so that the next test starts clean.
        AppPrefs.isPrivateLetterSwitch = false
        WebViewParams.current = null
    }

    @Test
    fun cameraSettingsButtonOpensSettingsWhoseSwitchWritesThePrefs() {
        val settings = openSettings()
        CameraPrefs.isBeautySwitchOn = true
        val beauty = settings.findViewById<TextView>(R.id.tv_beauty_switch)
        beauty.performClick()
        assertEquals(false, CameraPrefs.isBeautySwitchOn)
        assertEquals(settings.getString(R.string.settings_switch_off), beauty.text.toString())
        CameraPrefs.isBeautySwitchOn = true
    }

    @Test
    fun countdownChoiceIsStoredForTheCameraAndMarked() {
        val settings = openSettings()
        val choices = listOf(R.id.tv_delay_shot1, R.id.tv_delay_shot2, R.id.tv_delay_shot3).map { settings.findViewById<TextView>(it) }
        // Each tap waits out the throttle first, because an earlier tap is too recent.
        fun tap(index: Int) = Thread.sleep(THROTTLE_MS).also { choices[index].performClick() }
        // Each choice is what the camera's capture reads from CameraPrefs, and only it is marked.
        for ((index, seconds) in listOf(2 to 7, 1 to 3, 0 to 0)) {
            tap(index)
            assertEquals(seconds, CameraPrefs.delayCaptureTime)
            // The selection list must be true only at the tapped index, e.g. [false, true, false]
            // after tapping index 1.
            assertEquals(choices.indices.map { it == index }, choices.map { it.isSelected })
        }
    }

    @Test
    fun aboutRowShowsTheAppVersionAndBackReturnsToSettings() {
        val settings = openSettings()
        // The about panel opens inside the same activity, so the title and version views are
        // looked up on the settings screen itself.
        settings.findViewById<View>(R.id.about_container).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(settings.getString(R.string.settings_about), settings.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("V1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())

        settings.findViewById<View>(R.id.iv_back).performClick()
        ShadowLooper.idleMainLooper()
        // Back closes the panel, and the about row is visible again.
        assertTrue(settings.findViewById<View>(R.id.about_container).isShown)
    }

    @Test
    fun feedbackPrivacyAndAgreementRowsOpenTheirPageInTheWebView() {
        val settings = openSettings()
        val pages = listOf(R.id.feedback_container to R.string.settings_feedback,
            R.id.privacy_container to R.string.settings_privacy, R.id.agreement_container to R.string.settings_agreement)
        // For each row, the click must start WebViewActivity. The page title is taken from
        // WebViewParams and compared, and the init_url is parsed for the checks below.
        val urls = pages.map { (row, title) ->
            Thread.sleep(THROTTLE_MS)
            settings.findViewById<View>(row).performClick()
            val intent = shadowOf(settings).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals(settings.getString(title), WebViewParams.takeCurrent()!!.title)
            Uri.parse(intent.getStringExtra("init_url"))
        }
        // The feedback page is told which app asks; the others are web pages.
        assertEquals("chic", urls[0].getQueryParameter("appName"))
        assertEquals(listOf("https", "https"), urls.drop(1).map { it.scheme })
    }

    /** Signed in, with private letters switched on: the settings screen shows the message row. */
    private fun openSignedInSettings(): SettingsActivity {
        // Reads the server URL first, so the message calls below have a server to reach.
        TestApiServer.url
        AppPrefs.isPrivateLetterSwitch = true
        val login = AccountSdkLoginConnectBean()
        login.uid = "42"
        login.access_token = "token-42"
        // Saves a login with uid 42 under the current session token before the screen opens, so
        // the screen starts signed in.
        AppInfoUtil.saveLoginConnectBean(login, AccountSdkFacade.getSessionToken())
        return openSettings()
    }

    /**
     * Clicks the message row, idles so the message panel is laid out, and returns its list.
     */
    private fun openMessages(settings: SettingsActivity): RecyclerView {
        settings.findViewById<View>(R.id.message_container).performClick()
        ShadowLooper.idleMainLooper()
        return settings.findViewById(R.id.rv_message)
    }

    /**
     * Reads the text at each adapter position. A position with no laid-out view reads as "null",
     * so it never matches an expected list and idleUntil keeps waiting.
     */
    private fun messages(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.layoutManager!!.findViewByPosition(it)?.findViewById<TextView>(R.id.tv_message)?.text.toString()
    }

    /**
     * Builds a list response with one message per id, all with the same send_time and read_status
     * 1; with no ids the msg_list is empty.
     */
    private fun page(hasNext: Boolean, vararg ids: Int) = """{"meta":{"code":0},"response":{"has_next_page":$hasNext,"msg_list":[""" +
        ids.joinToString(",") { """{"id":$it,"msg":"Message $it","send_time":1700000000,"read_status":1}""" } + "]}}"

    @Test
    fun messageRowShowsTheUnreadCountAndItsPagesLoadOlderMessagesOnAPull() {
        val list = "/v2/msg/private_letter_list.json"
        // The unread count of 3 is what the badge must show.
        TestApiServer.answer("/v2/msg/private_letter_unread_num.json", """{"meta":{"code":0},"response":{"unread_num":3}}""")
        // The first page is asked for with msg_id=0 and answers ids 11 and 12, with has_next_page
        // true.
        TestApiServer.answer("$list?msg_id=0&limit=10", page(true, 11, 12))
        // Removes any stored answer for the older page, so the first pull below gets no data.
        java.io.File(TestApiServer.root, "$list?msg_id=11&limit=10").delete()
        val requests = TestApiServer.server.requests
        // The server records requests on its own thread, so the list is locked while it is cleared
        // and counted; clearing it means the counts cover only this test.
        synchronized(requests) { requests.clear() }
        val settings = openSignedInSettings()
        val badge = settings.findViewById<TextView>(R.id.tv_message_num)
        idleUntil { badge.isShown && badge.text.toString() == "3" }
        val messages = openMessages(settings)
        idleUntil { messages(messages) == listOf("Message 11", "Message 12") }
        // Shown messages are reported read.
        idleUntil { synchronized(requests) { requests.contains("/v2/msg/private_letter_update.json") } }
        val refresh = settings.findViewById<SmartRefreshLayout>(R.id.refresh_layout)

        // A pull asks for the page before the oldest shown; a failed one ends the pull and keeps the list.
        refresh.autoRefresh()
        // Requests are recorded by path without the query, so the first page and the failed pull
        // make 2. The pull must also end, going back to None.
        idleUntil { refresh.state == RefreshState.None && synchronized(requests) { requests.count { it == list } } == 2 }
        assertEquals(listOf("Message 11", "Message 12"), messages(messages))
        // Now answers the page older than id 11, the oldest message shown, and marks it as the
        // last page.
        TestApiServer.answer("$list?msg_id=11&limit=10", page(false, 9, 10))
        refresh.autoRefresh()
        // The older messages go in above the ones already shown.
        idleUntil { messages(messages) == listOf("Message 9", "Message 10", "Message 11", "Message 12") }
        // Past the last page a pull asks nothing more and says so.
        refresh.autoRefresh()
        idleUntil { refresh.state == RefreshState.None && ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_text)
            ?.text.toString() == settings.getString(R.string.settings_no_more_message_tips) }
        // Still 3: once has_next_page is false, the third pull sends no request and shows the
        // no-more-messages toast.
        assertEquals(3, synchronized(requests) { requests.count { it == list } })
    }

    @Test
    fun turningTheMessagesScreenShowsEachMessageOnce() {
        TestApiServer.answer("/v2/msg/private_letter_list.json?msg_id=0&limit=10", page(true, 11, 12))
        // Copies the signed-in screen's intent to build a second controller that the test can
        // recreate.
        val intent = Intent(openSignedInSettings().intent)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper()
        openMessages(screen.get())
        idleUntil { messages(screen.get().findViewById(R.id.rv_message)) == listOf("Message 11", "Message 12") }
        // Recreation rebuilds the activity, so the list is looked up again on the new instance.
        screen.recreate()
        // A fixed 2 s of idling instead of idleUntil, because the expected list already holds; the
        // wait shows that no duplicate rows turn up later.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertEquals(listOf("Message 11", "Message 12"), messages(screen.get().findViewById(R.id.rv_message)))
    }

    @Test
    fun theMessagesScreensReadReportIsAnswered() {
        TestApiServer.answer("/v2/msg/private_letter_update.json", """{"meta":{"code":0},"response":{}}""")
        // Calls the read-report API directly, and it must succeed against the stored empty answer.
        assertTrue(runBlocking { SettingApi.settingApi.updatePrivateLetter("-1", 2) }.isSuccess())
    }

    @Test
    fun anEmptyMessagePageShowsTheEmptyText() {
        // page(false) with no ids gives an empty msg_list and no next page.
        TestApiServer.answer("/v2/msg/private_letter_list.json?msg_id=0&limit=10", page(false))
        val settings = openSignedInSettings()
        openMessages(settings)
        idleUntil { settings.findViewById<View>(R.id.tv_empty).isShown }
    }

    @Test
    fun loginRowLogsInThroughTheLoginPageAndLogsOutAfterConfirming() {
        val app = RuntimeEnvironment.getApplication()
        // A local account server; its address goes into the account.api.url system property, which
        // the finally block clears.
        val server = AccountApiServer()
        try {
            System.setProperty("account.api.url", server.start())
            server.registerEmail("ann@example.com", "secret1")
            // The privacy callback always reports agreement, so logging in is not held up on
            // privacy.
            AccountSdkFacade.init(app, ArEffectBase("google", DeviceMessage("device-1")).apply {
                setAgreement(null, object : AccountPrivacyCallback {
                    override fun isPrivacyAgreed() = true
                    override fun onPrivacyAgreed() {}
                })
            })
            // Saves the registered email account in the login history, so the test types only the
            // password.
            val user = AccountSdkJsonUtil.fromJson("""{"id":100001,"email":"ann@example.com"}""", AccountUserBean::class.java)
            AccountSdkUserHistoryUtil.saveHistory(user, "email", null)

            val settings = openSettings()
            val row = settings.findViewById<TextView>(R.id.tv_login_state)
            assertEquals(settings.getString(R.string.settings_login_tips), row.text.toString())
            row.performClick()
            val intent = shadowOf(settings).nextStartedActivity
            assertEquals(AccountSdkLoginEmailActivity::class.java.name, intent.component!!.className)
            val login = Robolectric.buildActivity(AccountSdkLoginEmailActivity::class.java, intent).setup().get()
            ShadowLooper.idleMainLooper()
            // The rules checkbox is ticked before the login button is pressed.
            login.findViewById<View>(com.renvozo.library.account.R.id.chb_agree_rule).performClick()
            login.findViewById<EditText>(com.renvozo.library.account.R.id.et_login_email_password).setText("secret1")
            login.findViewById<View>(com.renvozo.library.account.R.id.btn_login_email).performClick()
            // After login, the row switches to the logout wording, and the name shown is
            // User100001, built from the account id.
            idleUntil { row.text.toString() == settings.getString(R.string.settings_un_login_tips) }
            assertEquals("User100001", settings.findViewById<TextView>(R.id.tv_user_name).text.toString())
            assertTrue(settings.findViewById<View>(R.id.account_container).isShown)
            // Signed in, the account row opens the account page.
            Thread.sleep(THROTTLE_MS)
            settings.findViewById<View>(R.id.account_container).performClick()
            val page = shadowOf(settings).nextStartedActivity
            assertEquals(AccountSdkWebViewActivity::class.java.name, page.component!!.className)
            // The account web view screen loads the account page of the local web module.
            val web = Robolectric.buildActivity(AccountSdkWebViewActivity::class.java, page).setup().get()
            // The first child of the content view is the web view whose loaded URL is checked.
            val view = shadowOf(web.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.webkit.WebView)
            idleUntil { view.lastLoadedUrl != null }
            val url = view.lastLoadedUrl
            // The URL is passed as the failure message, so a mismatch shows what was loaded.
            assertTrue(url, url.startsWith("file://") && url.endsWith("index.html#/account"))

            // Logging out asks first; its quit button signs out, the logout event reaches the account
            // observers, and the row offers the login again.
            val logouts = mutableListOf<AccountSdkLogoutEvent>()
            val observer = object : AccountEventObserver() {
                override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
                    logouts.add(accountSdkLogoutEvent)
                }
            }
            (AccountSdkFacade.getAccountEventBus() as androidx.lifecycle.LiveData<AccountLiveEvent>).observeForever(observer)
            Thread.sleep(THROTTLE_MS)
            row.performClick()
            // In this confirmation dialog, the negative button is the one that signs out.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_alert_negative_button).performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(AccountSdkFacade.isLogin())
            // Exactly one logout event reaches the observer.
            assertEquals(1, logouts.size)
            AccountSdkFacade.getAccountEventBus().removeObserver(observer)
            assertEquals(settings.getString(R.string.settings_login_tips), row.text.toString())
            assertFalse(settings.findViewById<View>(R.id.account_container).isShown)
        } finally {
            server.stop()
            System.clearProperty("account.api.url")
        }
    }
}
