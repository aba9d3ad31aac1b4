/*
 * Robolectric test that a Facebook link share on a device without the Facebook app calls the
 * listener once, with code -1006 and the not-installed message.
 */
package com.renvozo.libmtsns.Facebook

import android.app.Activity
import android.app.Application
import com.renvozo.libmtsns.core.PlatformManager
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.libmtsns.framwork.i.PlatformListener
import com.renvozo.libmtsns.framwork.i.SnsPlatform
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlatformFacebookTest {
    @Test
    fun linkShareWithoutTheFacebookAppReportsItMissing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<PlatformResult>()
        val facebook = PlatformManager.create(activity, PlatformFacebook::class.java) as PlatformFacebook
        val params = PlatformFacebook.LinkShareParams().apply {
            linkUrl = "https://example.org/photo"
            // No toast is asked for, so the outcome is read from the listener alone.
            showToast = false
            listener = object : PlatformListener() {
                override fun onResult(platform: SnsPlatform, type: Int, result: PlatformResult, vararg args: Any) {
                    results.add(result)
                }
            }
        }
        facebook.share(params)
        // Exactly one result: the missing app ends the share without a second callback.
        assertEquals(1, results.size)
        // -1006 is the same code the Weibo share reports when its app is missing.
        assertEquals(-1006, results[0].code)
        assertEquals(activity.getString(R.string.share_uninstalled_facebook), results[0].msg)
    }
}
