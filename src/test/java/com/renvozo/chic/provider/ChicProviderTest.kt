/*
 * Exercises two of the app's manifest providers under Robolectric. The first check confirms that a
 * file in the cache directory is served under a content URI, with its display name and byte size.
 * The second confirms that a tracking provider follows activities as they are created and
 * destroyed. Each URI is resolved through the application's content resolver, in the same way
 * another app would read a shared file.
 */
package com.renvozo.chic.provider

import android.app.Activity
import android.app.Application
import android.provider.OpenableColumns
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.FileNameGenerator
import org.robolectric.RuntimeEnvironment
import com.renvozo.chic.context.MTContext
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChicProviderTest {

    @Test
    fun sharedFileIsServedUnderItsContentUri() {
        val context = RuntimeEnvironment.getApplication()
        // "pixels" is six bytes in UTF-8, which is the SIZE value asserted below.
        val file = File(context.cacheDir, "photo.jpg").apply { writeText("pixels") }
        // The app's own shares, and the web view's camera capture under the authority CommonWebViewJob gives it.
        CommonWebView.setAppProviderAuthority("${context.packageName}.fileProvider")
        // Two URIs for the same file, one from the app's ChicProvider authority and one from the
        // web view's name generator. Both must resolve through the same query.
        for (uri in listOf(FileProvider.getUriForFile(context, "com.renvozo.chic.ChicProvider", file),
                FileNameGenerator.getUriForFile(WebView(context), file))) {
            assertEquals("content", uri.scheme)
            // A null projection returns the default OpenableColumns; use closes the cursor even
            // when an assertion inside fails.
            context.contentResolver.query(uri, null, null, null, null)!!.use {
                it.moveToFirst()
                assertEquals("photo.jpg", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
                assertEquals(6L, it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
            }
        }
    }

    @Test
    fun trackerKnowsTheLiveActivities() {
        // The system makes the manifest's providers at the process start: the tracker is one of them.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.renvozo.chic.mtcontext")!!.close()
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        // After create, the tracker lists the activity and reports it as the top one; after
        // destroy, it no longer lists it.
        assertTrue(MTContext.hasActivity(Activity::class.java))
        assertEquals(controller.get(), MTContext.topActivity)
        controller.destroy()
        assertFalse(MTContext.hasActivity(Activity::class.java))
    }
}
