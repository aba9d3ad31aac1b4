/*
 * Exercises the dialog helpers that a WebViewActivity exposes through ChicDialogHost, and the
 * version check on the shop download path, under Robolectric. Each test sets the BaseApplication
 * and a WebViewParams before it builds the activity. Dialogs are then found through
 * ShadowDialog.getLatestDialog and read by their view ids and string resources.
 */
package com.renvozo.chic.callbackimpl

import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.chic.data.LocalShopMaterialHelper
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommonUIHelperTest {

    @Test
    fun loadingThenDeleteConfirmWhoseButtonCallsBackAndShowingOneClosesTheOthers() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        WebViewParams.current = WebViewParams("Help")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // resolve returns a nullable host, so the !! fails the test at once if the activity gives
        // none.
        val dialogs = ChicDialogHost.resolve(activity)!!

        dialogs.showLoadingDialog("Saving", true)
        val loading = dialogs.getLoadingDialog(null)
        assertTrue(loading.isShowing)
        assertEquals("Saving", loading.findViewById<TextView>(R.id.tv_loading_description).text.toString())

        var deleted = 0
        dialogs.showConfirmDialog({ _, _ -> deleted++ }, false)
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.chic_delete_media_title), confirm.findViewById<TextView>(R.id.tv_alert_title).text.toString())
        // Passing the confirm dialog in closes every other dialog, which here is the loading one,
        // and leaves the confirm dialog showing.
        dialogs.dismissOtherDialogs(confirm)
        assertFalse(loading.isShowing)
        assertTrue(confirm.isShowing)

        confirm.findViewById<TextView>(R.id.tv_alert_positive_button).performClick()
        // One tap on the positive button ran the first listener once, so deleted went from 0 to 1.
        assertEquals(1, deleted)
        // Without createNew the same dialog, with its first listener, comes back.
        dialogs.showConfirmDialog({ _, _ -> deleted += 10 }, false)
        // assertSame, not assertEquals, because the very same dialog object is expected back.
        assertSame(confirm, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aMaterialForANewerAppOffersTheUpgradeInsteadOfDownloading() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        WebViewParams.current = WebViewParams("Help")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        // The minversion of 99999999 asks for a newer app than this one. The zipUrl is never
        // fetched, which the last assertion shows because no download is running.
        val material = ShopMaterial("future").apply { zipUrl = "http://127.0.0.1:9/future.zip"; minversion = "99999999" }

        // onShopMaterialDownload still returns true when it shows the upgrade dialog instead of
        // downloading.
        assertTrue(LocalShopMaterialHelper.onShopMaterialDownload(material, activity))
        val upgrade = ShadowDialog.getLatestDialog()
        assertTrue(upgrade.isShowing)
        assertEquals(activity.getString(R.string.chic_upgrade_version_message), upgrade.findViewById<TextView>(R.id.tv_alert_content).text.toString())
        assertEquals(activity.getString(R.string.chic_upgrade_version_btn_agree), upgrade.findViewById<TextView>(R.id.tv_alert_positive_button).text.toString())
        assertFalse(GroupDownloader.getInstance().isDownloading(material))
    }
}
