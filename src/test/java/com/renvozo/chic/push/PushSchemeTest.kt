package com.renvozo.chic.push

import android.content.Intent
import android.net.Uri
import com.renvozo.apiserver.TestApiServer
import com.renvozo.chic.startup.forgetTheStart
import org.junit.After
import org.junit.BeforeClass
import org.robolectric.Robolectric

/** The scheme tests' base: links open in PushSchemeActivity as a push click or deep link does. */
abstract class PushSchemeTest {

    companion object {
        /** The app's startup jobs call the app's API: the test server on this machine answers. */
        @JvmStatic @BeforeClass
        fun server() { TestApiServer.url }
    }

    @After
    fun fresh() = forgetTheStart()

    protected fun open(link: String): PushSchemeActivity =
        Robolectric.buildActivity(PushSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
}
