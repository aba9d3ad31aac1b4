/*
 * Checks, through a real WebViewActivity under Robolectric, that a shareMaterial command from the
 * page opens the share panel, and that choosing a channel whose app is not installed shows a toast
 * instead of unlocking. The test registers the script factory and places a share-unlocked material
 * in WebViewParams.current. Then, for each of three channels, it sends the command URL to the web
 * view client, finds the dialog by tag, lays out its channel list and clicks one row. The
 * share-success flag for the material id is read last, after all three attempts.
 */
package com.renvozo.chic.share.mtscript

import android.app.Application
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.mtscript.factory.ScriptFactoryManager
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.share.R
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.webview.MaterialHolder
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.core.CommonWebView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareMaterialScriptTest {

    @Test
    fun detailPageShareOpensTheChannelsAndAppsThatAreNotInstalledUnlockNothing() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        ScriptFactoryManager.registerFactory(ShareMaterialScriptFactory())
        // A one-byte file gives shareImage a path to a picture that exists.
        val picture = File(app.cacheDir, "share.png").apply { writeBytes(byteArrayOf(1)) }
        val material = ShopMaterial("share-page").apply {
            unlockType = ShopMaterial.UNLOCK_TYPE_SHARE
            shareImage = picture.path
        }
        WebViewParams.current = WebViewParams("Film").apply { materialHolder = MaterialHolder(material) }
        val page = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = page.findViewById<CommonWebView>(com.renvozo.chic.framework.R.id.web_view)

        // Each channel's app isn't on this phone (WeChat, QQ, Weibo): the user is told so and nothing unlocks.
        for ((position, message) in listOf(1 to R.string.common_not_install_weixin, 2 to R.string.common_not_install_qq,
                4 to R.string.common_not_install_weibo)) {
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
                "chic://shareMaterial?params=" + Uri.encode("{\"type\":0}")))
            ShadowLooper.idleMainLooper()
            val panel = page.supportFragmentManager.findFragmentByTag("CommonShareDialog") as DialogFragment
            val channels = panel.requireView().findViewById<RecyclerView>(R.id.rv_share)
            // A RecyclerView binds rows only during layout, so without measuring and laying it out
            // here findViewHolderForAdapterPosition would return null and the !! below would
            // throw.
            channels.measure(0, 0)
            channels.layout(0, 0, 1080, 300)
            assertEquals(5, channels.adapter!!.itemCount)
            channels.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // About half a second of idling, in 10 ms steps, lets whatever is posted to the main
            // looper from elsewhere run before the toast is read.
            repeat(50) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(10)
            }
            assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast())
        }
        assertFalse(CameraPrefs.isShareCameraSuccess("share-page"))
    }
}
