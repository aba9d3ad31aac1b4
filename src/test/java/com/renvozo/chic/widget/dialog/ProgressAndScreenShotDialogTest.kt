/*
 * Robolectric tests for two dialogs. LoadingDialog2 comes from its Builder; its description and
 * secondary progress are set after show() and read back from its views, and it stays up on back.
 * ScreenShotDialog shows the given bitmap; after dismiss() and then releaseBitmap(), its
 * ImageView's drawable holds no bitmap and the bitmap is recycled.
 */
package com.renvozo.chic.widget.dialog

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgressAndScreenShotDialogTest {

    @Test
    fun progressDialogShowsItsDescriptionAndProgressAndIgnoresBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseApplication.setApplication(activity.application)
        // As CommonUIHelper.getProgressDialog builds it.
        val dialog = LoadingDialog2.Builder(activity).build()
        dialog.show()
        dialog.setDescription("Saving 40%")
        dialog.updateSecondaryProgress(40)
        assertEquals("Saving 40%", dialog.findViewById<TextView>(R.id.tv_loading_description).text.toString())
        assertEquals(40, dialog.findViewById<ProgressBar>(R.id.pb_loading).secondaryProgress)
        // Back is sent straight to the dialog, and the dialog still showing afterwards is the
        // check that it cannot be backed out of.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun screenShotDialogShowsTheBitmapAndReleasesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A blank 100x200 bitmap; only its identity and its recycled state are checked.
        val bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)
        // As CommonUIHelper.showScreenShotDialog and dismissScreenShotDialog use it.
        val dialog = ScreenShotDialog(activity, bitmap)
        dialog.show()
        // The ImageView is kept from before dismissal so its drawable can still be checked after
        // the release.
        val image = dialog.findViewById<ImageView>(R.id.iv_screen_shot)
        assertSame(bitmap, (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
        dialog.dismiss()
        dialog.releaseBitmap()
        assertFalse(dialog.isShowing)
        assertNull((image.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
        assertTrue(bitmap.isRecycled)
    }
}
