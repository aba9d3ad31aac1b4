/*
 * Tests ShopShare.LAUNCHER.shareMaterial with a stub host whose share answers at once with a fixed
 * platform and result code, and tests CommonShareHelper's sheet handling in a real
 * FragmentActivity. The test instance subscribes itself to the default EventBus and collects every
 * ShopMaterialHolder posted while it is registered. The unlock check can therefore see both the
 * saved share flag and the posted event. The second test shares twice before dismissing and
 * expects no fragment left behind.
 */
package com.renvozo.chic.share.shop

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.empty.ShopMaterialHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.share.ui.CommonShareHelper
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.library.application.BaseApplication
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopShareTest {

    /** A share panel host whose channel answers with the code it is given. */
    class Host(private val platform: String, private val code: Int) : Activity(), ShopShare {
        /**
         * Answers synchronously inside share, so the assertions that follow each shareMaterial
         * call need no looper idling; a null callback is skipped.
         */
        override fun share(shareData: ShareData, material: ShopMaterial?, callback: ShareResultListener?) {
            callback?.onShareResult(platform, ShareErrorState().apply { setError(PlatformResult(code, "")) })
        }
        override fun dismissPanel() {}
        override fun onNewIntent(intent: Intent) {}
        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
    }

    val events = ArrayList<ShopMaterialHolder>()

    @Subscribe
    fun onUnlocked(event: ShopMaterialHolder) {
        events.add(event)
    }

    @Test
    fun sharingAMaterialUnlocksItOnlyOnSuccess() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // Registering makes onUnlocked receive events; the finally block unregisters so that the
        // process-wide default bus does not keep holding this test instance.
        EventBus.getDefault().register(this)
        try {
            val failed = ShopMaterial("share-1006")
            ShopShare.LAUNCHER.shareMaterial(Host("weixin", -1006), failed, 0, null)
            assertFalse(CameraPrefs.isShareCameraSuccess("share-1006"))

            val shared = ShopMaterial("share-0")
            var result: ShareErrorState? = null
            ShopShare.LAUNCHER.shareMaterial(Host("qqzone", 0), shared, 0, object : ShareResultListener {
                override fun onShareResult(platform: String?, state: ShareErrorState?) { result = state }
            })
            assertTrue(CameraPrefs.isShareCameraSuccess("share-0"))
            // Only the successful share posted a holder; the -1006 share before it added nothing,
            // so the list holds exactly the one material.
            assertEquals(listOf(shared), events.map { it.material })
            assertTrue(result!!.isSuccess)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun sharingAgainWhileTheSheetShowsKeepsOneSheetThatDismissPanelCloses() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val helper = CommonShareHelper(activity)
        helper.share(ShareData("weixin"), null, null)
        // Each idle lets the fragment transaction committed by share or dismissPanel run before
        // the next step.
        ShadowLooper.idleMainLooper()
        helper.share(ShareData("weixin"), null, null)
        ShadowLooper.idleMainLooper()
        helper.dismissPanel()
        ShadowLooper.idleMainLooper()
        // An empty fragment manager shows that the second share left no second sheet for the
        // single dismissPanel to miss.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }
}
