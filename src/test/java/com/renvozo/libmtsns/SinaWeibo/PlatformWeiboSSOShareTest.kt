/*
 * Robolectric test that walks PlatformWeiboSSOShare through its result codes, read from the
 * listener's last result. It gets -1004 for an image share with no file and -1006, with the
 * not-installed message, while the Weibo package is absent. It gets -1001 once the installed app
 * is started for a result, and 0 when the activity result carrying errcode 0 comes back through
 * PlatformManager.
 */
package com.renvozo.libmtsns.SinaWeibo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import com.renvozo.libmtsns.core.PlatformManager
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.libmtsns.framwork.i.PlatformListener
import com.renvozo.libmtsns.framwork.i.SnsPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlatformWeiboSSOShareTest {
    @Test
    fun shareNeedsTheWeiboAppAndReportsItsAnswer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<PlatformResult>()
        val listener = object : PlatformListener() {
            override fun onResult(platform: SnsPlatform, type: Int, result: PlatformResult, vararg args: Any) {
                results.add(result)
            }
        }
        val weibo = PlatformManager.create(activity, PlatformWeiboSSOShare::class.java) as PlatformWeiboSSOShare
        weibo.setListener(listener)
        // create registers the instance, so get by class returns that same object; the activity
        // result below is routed through PlatformManager.
        assertSame(weibo, PlatformManager.get(PlatformWeiboSSOShare::class.java))

        val params = PlatformWeiboSSOShare.ImageShareParams().apply {
            imageFilePath = "/sdcard/photo.jpg"
            showToast = false
        }
        // Nothing to share is refused before the app is looked for.
        weibo.share(PlatformWeiboSSOShare.ImageShareParams().apply { showToast = false })
        assertEquals(-1004, results.last().code)
        // Without the Weibo app the share is refused with the not-installed tip.
        weibo.share(params)
        assertEquals(-1006, results.last().code)
        assertEquals(activity.getString(R.string.share_uninstalled_sina), results.last().msg)

        // With the app the message goes to it, and its answer comes back through the activity result.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.sina.weibo" })
        weibo.share(params)
        assertEquals(-1001, results.last().code)
        // The started intent is aimed at the Weibo package.
        assertEquals("com.sina.weibo", shadowOf(activity).nextStartedActivityForResult.intent.`package`)
        // The result is passed to PlatformManager, not to the activity, and it reaches the share's
        // listener.
        PlatformManager.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("_weibo_resp_errcode", 0))
        assertEquals(0, results.last().code)
    }
}
