/*
 * Opens the debug screen the way the app module does. The routing service's goTestActivity starts
 * an intent from a plain activity, and the test builds TestActivity from that intent. It then
 * checks the URL field's validation and that a typed URL opens the web page screen. Finally, it
 * presses the database test button and polls the user table until the expected rows are present.
 */
package com.renvozo.chic.startup

import android.app.Activity
import android.app.Application
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.R
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleAppApi
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TestActivityTest {

    @Test
    fun theDebugScreenOpensFromTheAppModuleOpensATypedPageAndRunsTheDatabaseTest() {
        // The library's application is set to the Robolectric application before any screen is
        // built.
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // The screen loads the shop's materials from the app's API: the test server on this machine.
        TestApiServer.url
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        LotusServices.getService(ModuleAppApi::class.java).goTestActivity(from)
        // The screen is built from the intent the service started, so it receives exactly what
        // goTestActivity put in it.
        val screen = Robolectric.buildActivity(TestActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()

        val url = screen.findViewById<TextInputLayout>(R.id.edit_text)
        val open = screen.findViewById<Button>(R.id.btn_open_web)
        open.performClick()
        // With the field empty, the click sets this error on the input layout.
        assertEquals("URL is empty", url.error)
        url.editText!!.setText("https://chic.example/help")
        open.performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The typed URL is handed over in the "init_url" extra.
        assertEquals("https://chic.example/help", page.getStringExtra("init_url"))

        // Writes two users, finds the second and deletes it: the first stays.
        screen.findViewById<Button>(R.id.btn_database_test).performClick()
        val users = ChicDB.db.userDao()
        // The writes finish after the click returns. The test polls for up to 5 seconds, idling
        // the main looper between 10 ms sleeps.
        val end = System.currentTimeMillis() + 5000
        // Done once user first1/last1 exists and first2/last2 does not.
        fun done() = runBlocking { users.findUser("first1", "last1") != null && users.findUser("first2", "last2") == null }
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // Checked again after the loop, so a timeout fails the test.
        assertTrue(done())
    }
}
