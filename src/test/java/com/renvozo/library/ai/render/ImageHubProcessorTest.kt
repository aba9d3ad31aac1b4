/*
 * Runs ImageHubProcessor on small solid-colour bitmaps. Each onBitmapReady argument is recorded in
 * results, including null for a failed render, so tests can count renders in order and read
 * pixels. setUp builds a new processor and listener for each test; tearDown clears
 * CameraInitializer.initialized. The tests show that a loaded picture renders once before its
 * action runs and its input is released after a render. A refresh with nothing loaded yields null
 * and its action is never run. Segment masks are kept one per type.
 */
package com.renvozo.library.ai.render

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import com.renvozo.core.types.NativeBitmap
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraInitializer
import com.renvozo.mtee.data.MTEEImageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageHubProcessorTest {
    private lateinit var processor: ImageHubProcessor
    /**
     * JUnit makes a new test instance for each test, so this list starts empty and its indices
     * follow render order within one test.
     */
    private val results = ArrayList<Bitmap?>()

    @Before
    fun setUp() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        processor = ImageHubProcessor(null, RuntimeEnvironment.getApplication(), null, null)
        processor.setListener(object : ImageHubProcessor.ProcessListener() {
            override fun onBitmapReady(bitmap: Bitmap?) {
                results.add(bitmap)
            }
        })
    }

    @After
    fun tearDown() {
        // The processor starts the camera SDK for this test's application only.
        CameraInitializer.initialized = false
    }

    private fun picture(color: Int): Bitmap {
        // At 8×6 the bitmap is tiny; the rendered width is checked to stay 8.
        val bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        return bitmap
    }

    @Test
    fun aLoadedPictureIsRenderedOnceAndThenItsActionRuns() {
        // The image hub's effects kernel is the one the picture's effect state drives.
        assertTrue(processor.cameraSettings.applyMaterial(6, "ar/sticker/configuration.plist"))
        val source = picture(Color.RED)
        var actions = 0
        processor.loadBitmap(source, null, true, false, -1)
        // The action passed to refreshEffect runs after the render that delivers a bitmap, so
        // actions counts successful renders.
        processor.refreshEffect(true) { actions++ }

        assertEquals(1, results.size)
        // The delivered bitmap is a new object, not the source that was loaded.
        assertNotSame(source, results[0])
        assertEquals(8, results[0]!!.width)
        assertEquals(Color.RED, results[0]!!.getPixel(3, 3))
        assertEquals(1, actions)

        // The rendered input is released: refreshing again fails, no picture, until a new one.
        processor.refresh()
        // The second callback is null: the input was released after the first render, so this
        // refresh has nothing to draw.
        assertEquals(null, results[1])
        processor.loadBitmap(picture(Color.BLUE), null, true, true, 90)
        processor.refresh()
        // Three callbacks so far: the first render, the failed refresh and this render.
        assertEquals(3, results.size)
        assertEquals(Color.BLUE, results[2]!!.getPixel(0, 0))
        processor.release()
    }

    @Test
    fun aFailedRefreshKeepsItsActionFromTheNextPicture() {
        var failedActions = 0
        var actions = 0
        // Nothing loaded yet: this refresh fails.
        processor.refreshEffect(true) { failedActions++ }
        // With nothing loaded, the first callback is null.
        assertEquals(null, results[0])
        processor.loadBitmap(picture(Color.GREEN), null, true, false, -1)
        processor.refreshEffect(true) { actions++ }
        assertEquals(Color.GREEN, results[1]!!.getPixel(0, 0))
        // The failed refresh's action never runs, even after the next successful render.
        assertEquals(0, failedActions)
        assertEquals(1, actions)
        processor.release()
    }

    @Test
    fun segmentMasksReachTheEffectsByType() {
        val masks = SegmentMaskProcessor()
        // The last argument is the mask type, read back below as images[0].type; this 4-byte
        // buffer backs a 2×2 mask.
        masks.putSegmentMask(ByteBuffer.allocateDirect(4), 2, 2, 2, 1, 8)
        // An empty mask is ignored; a later mask of a type replaces the earlier one.
        masks.putSegmentMask(null, 2, 2, 2, 1, 6)
        // A 3×3 mask of the same type 8 replaces the 2×2 one.
        masks.putSegmentMask(ByteBuffer.allocateDirect(9), 3, 3, 3, 1, 8)
        val data = MTEEImageData()
        masks.provideData(listOf(data))
        // Only one image is provided: the null mask was dropped and type 8 holds just its latest
        // mask.
        assertEquals(1, data.images.size)
        assertEquals(8, data.images[0].type)
        assertEquals(3, data.images[0].width)

        // A mask pushed through the processor is recycled when asked.
        val gray = picture(Color.GRAY)
        val mask = NativeBitmap.createBitmap(gray)
        // The true flag asks the processor to recycle the mask once it has been pushed.
        processor.pushBitmapMask(mask, true)
        assertTrue(mask.isRecycled)
    }
}
