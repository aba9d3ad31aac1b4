/*
 * Checks the screen that lists which login methods a looked-up phone number has. A parsed server
 * answer is handed to the screen's start method. Robolectric only records the intent that start
 * launches from the host, so the screen has to be built from nextStartedActivity. The test then
 * reads the message, the list rows and the top bar.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.app.Application
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountSdkQueryResultActivityTest {
    @Test
    fun lookUpResultListsThePhonesLoginMethodsAndBackCloses() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The answer has an empty msg and two methods, so the list should hold exactly two rows,
        // with WeChat at index 0 and Email at index 1.
        val answer = """{"response":{"msg":"","method_list":[{"method":"WeChat","content":"Ann"},{"method":"Email","content":"a***@example.com"}]}}"""
        AccountSdkQueryResultActivity.start(host, Gson().fromJson(answer, AccountSdkLoginMethodBean::class.java))
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(AccountSdkQueryResultActivity::class.java, intent).setup().get()

        // An empty server message shows the default one.
        assertEquals("This phone number can sign in with:", screen.findViewById<TextView>(R.id.tv_msg).text.toString())
        val list = screen.findViewById<ListView>(R.id.content_list)
        assertEquals(2, list.adapter.count)
        // Each row joins the method and its content with a colon and a space.
        assertEquals("Email: a***@example.com", list.adapter.getItem(1))

        // The top bar's back button closes the page.
        val topBar = screen.findViewById<android.view.ViewGroup>(R.id.accountsdk_login_top_bar)
        (0 until topBar.childCount).map { topBar.getChildAt(it) }.filterIsInstance<ImageButton>().first().performClick()
        assertTrue(screen.isFinishing)
    }
}
