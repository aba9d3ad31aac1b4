package com.renvozo.chic.utils

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.renvozo.core.MteApplication
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeBitmapProcessorUtilTest {
    private fun process(picture: Bitmap?): List<NativeBitmap?> {
        var result: List<NativeBitmap?>? = null
        // The app runs it off the main thread; a computed skin mask comes back on the main thread.
        Thread { NativeBitmapProcessorUtil.processResultNativeBitmap(picture, true, true) { a, b, c -> result = listOf(a, b, c) } }
            .apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    @Test
    fun aPictureWithNoFaceGetsASkinMaskAtMaskSizeAndNoSpotRemoval() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        MteApplication.getInstance().init(app)
        val skin = Color.rgb(224, 160, 128)
        // Skin on the left half, blue on the right.
        val pixels = IntArray(960 * 480) { if (it % 960 < 480) skin else Color.BLUE }
        val picture = Bitmap.createBitmap(pixels, 960, 480, Bitmap.Config.ARGB_8888)

        val (spotless, mask, original) = process(picture)
        // The face detector finds no face in the picture, so no spot is removed.
        assertNull(spotless)
        // The skin mask is taken from a copy whose long edge is at most 640.
        assertEquals(640, mask!!.width)
        assertEquals(320, mask.height)
        assertEquals(Color.WHITE, mask.image.getPixel(100, 100))
        assertEquals(Color.BLACK, mask.image.getPixel(500, 100))
        // No body is found, so the depth of field leaves the picture as it was.
        assertEquals(skin, original!!.image.getPixel(100, 100))

        // An unusable picture still gets its answer, with nothing in it.
        assertEquals(listOf(null, null, null), process(null))
    }
}
