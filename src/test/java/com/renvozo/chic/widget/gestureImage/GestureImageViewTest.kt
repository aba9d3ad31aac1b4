/*
 * Robolectric tests for GestureImageView laid out at 1000x800 with a 500x500 bitmap. Touch events
 * from the helper go to onTouchEvent; the image-matrix layer then reports its display rect and
 * scale, and handleFingerUp says whether a finger-up ended its own gesture. Plain taps reach the
 * single-tap listener only once the main looper runs on for a second. Drawing into a bitmap checks
 * the background layer's pixels under and over the picture.
 */
package com.renvozo.chic.widget.gestureImage

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GestureImageViewTest {

    /**
     * Fixed when the test object is made, so every event from the helper shares one down time, as
     * the events of one gesture do.
     */
    private val downTime = SystemClock.uptimeMillis()

    /**
     * Builds an event with one finger per x value, with ids from 0 upwards, all at y 400; the
     * pointer count is the number of x values.
     */
    private fun event(action: Int, vararg xs: Float): MotionEvent {
        val props = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 400f; pressure = 1f; size = 1f } }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 800)
    }

    @Test
    fun pictureFitsItsViewPinchZoomsAndTapReachesTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GestureImageView(activity, null)
        layout(view)
        view.setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888))
        // Scale 1.6 makes the picture 800 by 800, which leaves (1000 - 800) / 2 = 100 px on each
        // side.
        val layer = view.imageMatrixLayer
        // 500x500 in 1000x800: scale 1.6, centred horizontally
        assertEquals(RectF(100f, 0f, 900f, 800f), layer.displayRect)
        (view.getLayer("TAG_IMAGE_MATRIX_LAYER_BG") as ImageExtraLayer).setBackground(Color.RED, RectF(0f, 0f, 10f, 10f))

        // two fingers spread from 200 px apart to 400 px apart: the picture doubles
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 400f))
        // Pointer index 1 is shifted into the action's index bits, which marks the second finger
        // (at 600) as the one going down; the fingers are now 200 px apart.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400f, 600f))
        // Both fingers move out to 300 and 700, now 400 px apart: 400 / 200 = 2.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300f, 700f))
        assertEquals(2f, layer.scale, 0.001f)
        assertTrue(layer.handleFingerUp(event(MotionEvent.ACTION_UP, 300f)))
        layer.resetMatrix()
        assertEquals(1f, layer.scale, 0.001f)

        // a plain tap is not the layer's: it goes to the single-tap listener once the double-tap time is over
        var taps = 0
        view.setOnSingleTapListener { taps++ }
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 500f))
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 500f))
        assertFalse(layer.handleFingerUp(event(MotionEvent.ACTION_UP, 500f)))
        // Runs the main looper a second on, past any wait for a second tap, so the delayed single
        // tap is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(1, taps)

        // the background layer, fitted like the picture, is drawn under it
        val screen = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(screen))
        // The 10x10 background, fitted like the picture, spans 100 to 900, so the centre is red
        // and x 50, left of it, stays clear.
        assertEquals(Color.RED, screen.getPixel(500, 400))
        assertEquals(0, screen.getPixel(50, 400))
        // a picture on the same layer is drawn over its background
        (view.getLayer("TAG_IMAGE_MATRIX_LAYER_BG") as ImageExtraLayer).setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        view.draw(Canvas(screen))
        assertEquals(Color.BLUE, screen.getPixel(500, 400))
    }

    @Test
    fun twoQuickTapsFarApartAreTwoSingleTaps() {
        val view = GestureImageView(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        layout(view)
        view.setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888))
        var taps = 0
        view.setOnSingleTapListener { taps++ }
        // two quick taps at far apart points are no double tap: each is a single tap
        for (x in floatArrayOf(200f, 800f)) {
            view.onTouchEvent(event(MotionEvent.ACTION_DOWN, x))
            view.onTouchEvent(event(MotionEvent.ACTION_UP, x))
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(2, taps)
    }
}
