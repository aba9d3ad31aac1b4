/*
 * Checks two utilities that work from the application set on BaseApplication. copyToClipboard puts
 * non-empty text on the system clipboard and shows the copy-success toast, while an empty string
 * does neither. LanguageUtils gives the tag en and reports non-Chinese on an en-US system.
 */
package com.renvozo.chic.utils

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClipboardAndLanguageTest {

    @Test
    fun copyPutsTheTextOnTheClipboardAndToastsButAnEmptyStringDoesNothing() {
        val app = RuntimeEnvironment.getApplication()
        // Both tests hand the Robolectric application to BaseApplication before calling the
        // utilities.
        BaseApplication.setApplication(app)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        "".copyToClipboard()
        // Idling after each copy lets any posted toast show before the checks.
        ShadowLooper.idleMainLooper()
        assertNull(clipboard.primaryClip)
        assertNull(ShadowToast.getLatestToast())

        "gid-123".copyToClipboard()
        ShadowLooper.idleMainLooper()
        assertEquals("gid-123", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(com.renvozo.chic.framework.R.string.chic_share_copy_success_notify),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun englishSystemGivesTheEnglishTagAndIsNotChinese() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        assertEquals("en", LanguageUtils.getLanguageTag(true))
        assertFalse(LanguageUtils.isChinese())
    }
}
