/*
 * Runs SimpleCameraViewModel inside a real fragment under Robolectric. A test fragment hosts a
 * test view model, supplies a layout built in code and records the host callbacks it receives.
 * openCamera adds the fragment to an activity and drains the main looper, so the preview is
 * running before each test acts. From there the tests cover capture, a late frame-data update for
 * a finished shot, flash and zoom, date tokens in a material's text, face results on a rendered
 * frame, tap-to-focus and drag-to-expose, and saving or dropping a recorded clip. Results reach
 * the tests through fields that the two test classes fill in.
 */
package com.renvozo.library.chic.camera.simplecamera

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.CameraSession
import com.renvozo.library.chic.camera.R
import com.renvozo.library.chic.camera.widget.CameraFocusView
import com.renvozo.library.media.camera.MTCameraLayout
import com.renvozo.library.media.camera.exposure.ExposureComponent
import com.renvozo.library.media.camera.exposure.ExposureFilter
import com.renvozo.library.chic.camera.config.CameraConfig
import com.renvozo.library.chic.camera.config.SimpleCameraPreviewParamConfig
import com.renvozo.library.chic.camera.engine.CameraConfigs
import com.renvozo.library.chic.camera.listener.CameraSettings
import com.renvozo.library.chic.camera.listener.VideoRecorderService
import com.renvozo.library.media.camera.common.CaptureInfo
import com.renvozo.library.media.camera.common.Size
import com.renvozo.library.media.camera.global.CameraSdk
import com.renvozo.library.media.camera.render.ee.text.layer.TextItem
import com.renvozo.library.media.camera.render.ee.text.layer.TextLayer
import com.renvozo.library.media.camera.render.mtee.ArKernel
import com.renvozo.library.media.core.config.CameraFacing
import com.renvozo.library.media.renderarch.arch.data.RenderResult
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SimpleCameraViewModelTest {
    /**
     * Overrides the view model's result hooks to store their arguments, so tests can read what a
     * capture or a recording produced.
     */
    class TestViewModel : SimpleCameraViewModel() {
        /**
         * Holds the original and the effect bitmap of the last completed capture. A test sets it
         * back to null to detect a second completion.
         */
        var captured: List<Bitmap?>? = null

        override fun onCameraConfigCreated(settings: CameraSettings) {}

        /**
         * lazy defers building the config until its first read. It uses the view model's own
         * cameraControlPanel as the session and has no fixed ratio.
         */
        override val previewParamConfig: Any? by lazy { SimpleCameraPreviewParamConfig(cameraControlPanel, null) }

        var savedVideo: List<Any>? = null

        /**
         * Stores the arguments in call order (path, width, height, rotation, duration); the
         * recording test destructures them in the same order.
         */
        override fun onVideoRecordSuccess(path: String, w: Int, h: Int, record: Int, duration: Long) {
            savedVideo = listOf(path, w, h, record, duration)
        }

        override fun onCaptureComplete(
            originalBitmap: Bitmap?, pictureBitmap: Bitmap?, originalFrame: FrameData?, pictureFrame: FrameData?, orientation: Int
        ) {
            captured = listOf(originalBitmap, pictureBitmap)
        }
    }

    /**
     * Supplies the host side the base fragment needs. That is the view model, the camera session
     * taken from it, the layout and focus-view ids, the render params, and callbacks that append
     * to lists the tests read.
     */
    class TestCameraFragment : SimpleCameraFragment() {
        private val viewModel = TestViewModel()
        val events = mutableListOf<String>()

        /**
         * The helper is bound and the fragment registered as camera-state callback before
         * super.onCreate, so both are in place when the base fragment's own creation runs.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            viewModel.interfaceHelper.bind(requireActivity(), this)
            viewModel.addCameraStateCallback(this)
            super.onCreate(savedInstanceState)
        }

        /**
         * The layout is built in code, and its two ids match getLayoutResId and getFocusViewId
         * below.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply {
                addView(MTCameraLayout(context).apply { id = R.id.camera_layout })
                addView(CameraFocusView(context, null).apply { id = R.id.focus_view })
            }

        override fun getLayoutResId() = R.id.camera_layout
        /**
         * The render params follow the ratio of the shared CameraConfig's preview config.
         */
        override fun getRenderBridge(): CameraFacing =
            CameraConfigs.createHubParams(true, getCameraConfig().previewParamConfig.ratio, "off", true)
        override fun getCameraConfig() = CameraConfig.instance
        override fun getViewModel(): SimpleCameraViewModel = viewModel
        override fun getFocusViewId() = R.id.focus_view
        override fun createCameraSession(): CameraSession = viewModel.cameraControlPanel
        override fun isAutoResume() = false
        override fun onCameraPause() {}
        override fun onCameraDestroy() {}
        override fun onCaptureFailed(captureCostTime: Long, scene: String?) {}
        val flashModes = mutableListOf<String?>()
        /**
         * Flash changes arrive here; the flash test expects each new mode name in this list.
         */
        override fun onFilterChanged(name: String?, flag: Boolean) { flashModes.add(name) }
        override fun onReady() { events.add("ready") }
        override fun onPreviewStart() { events.add("previewStart") }
        override fun onFocusStart() { events.add("focus") }
        /**
         * A blocking queue lets the test wait for a face result with a timeout instead of polling.
         * Null results are not queued.
         */
        val faceResults = java.util.concurrent.LinkedBlockingQueue<MTFaceResult>()
        override fun onFaceResult(result: MTFaceResult?) { result?.let { faceResults.add(it) } }
    }

    @Before
    fun setUp() {
        // The SDK gets the test application before each fragment is created.
        CameraSdk.instance.setApplication(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // Resets the import-picture flag set by the capture test, so it does not carry into later
        // tests.
        AppPrefs.isSupportPreviewImportPic = false
    }

    private fun openCamera(): TestCameraFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TestCameraFragment()
        // commitNow attaches the fragment synchronously. The idle afterwards runs the work queued
        // on the main looper, so preview start and ready have fired by the time this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun previewStartsOnResumeAndACaptureHandsTheCameraPictureToOnCaptureComplete() {
        // Writes a 40x30 all-red PNG to the cache directory. With the import flag on and its path
        // set, the capture below returns this picture, so its size and colour identify where it
        // came from.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "frame.png")
        FileOutputStream(picture).use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        AppPrefs.isSupportPreviewImportPic = true
        AppPrefs.previewImportPicPath = picture.path

        val fragment = openCamera()
        val viewModel = fragment.getViewModel() as TestViewModel

        // Preview start is reported before ready.
        assertEquals(listOf("previewStart", "ready"), fragment.events)
        assertTrue(viewModel.isPreviewReady())
        // true means the capture was accepted; the idle below lets onCaptureComplete run.
        assertTrue(viewModel.startCapture(true))
        shadowOf(Looper.getMainLooper()).idle()

        val (original, effect) = viewModel.captured!!
        assertEquals(40, original!!.width)
        assertEquals(Color.RED, original.getPixel(5, 5))
        // The original's width of 40 and the effect bitmap's height of 30 both match the imported
        // 40x30 picture.
        assertEquals(30, effect!!.height)
        assertEquals(Color.RED, effect.getPixel(5, 5))
        // After the capture the session is back on the preview id, ready for the next shot.
        assertEquals(1, viewModel.cameraControlPanel.cameraConfig!!.cameraId)
    }

    @Test
    fun aShotWhoseFrameDataArrivesAfterItsPicturesCompletesOnlyOnce() {
        val fragment = openCamera()
        val viewModel = fragment.getViewModel() as TestViewModel
        // A first shot completes normally before the late update is sent.
        assertTrue(viewModel.startCapture(true))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.captured != null)
        // Cleared so that any second completion for this shot would show as non-null.
        viewModel.captured = null

        // The same shot's frame data, as the camera hands it after the pictures.
        val engine = viewModel.cameraControlPanel.observer!!.cameraOperator.engineListener
        // Sent straight to the engine listener held by the operator, after the pictures have
        // already been delivered.
        engine.onStatusUpdate(null, RenderResult(0, CaptureInfo()))
        shadowOf(Looper.getMainLooper()).idle()
        // Still null, so the late update did not call onCaptureComplete a second time.
        assertNull(viewModel.captured)
    }

    @Test
    fun flashTogglesBetweenOffAndTorchAndZoomReachesTheCamera() {
        val fragment = openCamera()
        val viewModel = fragment.getViewModel()

        // With no mode given, toggling moves the flash from off to torch and reports it once
        // through onFilterChanged.
        assertTrue(viewModel.toggleFlashMode(null, false))
        assertEquals("torch", viewModel.flashMode)
        assertEquals(listOf("torch"), fragment.flashModes)
        // A mode the camera doesn't list is refused and changes nothing.
        assertFalse(viewModel.toggleFlashMode("red-eye", false))
        assertEquals("torch", viewModel.flashMode)

        viewModel.setZoom(2f)
        // A tolerance of 0 requires the zoom to read back as exactly 2.
        assertEquals(2f, viewModel.getCurrentZoom(), 0f)
    }

    @Test
    fun aRenderedPreviewFrameFillsTheDateInTheMaterialsTextAndIsSearchedForFacesForTheCameraHost() {
        val fragment = openCamera()
        val hub = fragment.getViewModel().cameraControlPanel.operator!!.cameraHub!!
        // A material's text layer with a date token, as the effects kernel holds it.
        val text = TextItem("Day &&&TIME_BASE_3&&&")
        // The layer is added straight to the kernel's text layer list, so the next render sees the
        // token.
        hub.getComponent(ArKernel::class.java).textLayerManager.textLayers.add(TextLayer().apply { allTexts.add(text) })
        hub.requestRender()
        // idleFor advances the main looper's clock by 40 ms and runs what falls due, which
        // includes the requested render.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))

        // The camera's frame, a black picture of the preview size, holds no face.
        val result = fragment.faceResults.poll(2, TimeUnit.SECONDS)!!
        // The result had to arrive within two seconds, or the !! above fails the test.
        assertEquals(0, result.faces.size)
        // The token TIME_BASE_3 between &&& markers becomes the two-digit day of the month, and
        // the markers are dropped.
        assertEquals("Day " + SimpleDateFormat("dd", Locale.getDefault()).format(Date()), text.text)
    }

    @Test
    fun aTapOnThePreviewFocusesAndADragUpThenRaisesTheCameraExposure() {
        val fragment = openCamera()
        // The component is cast to ExposureFilter so its renderer's exposure value can be read.
        val filter = fragment.getViewModel().cameraControlPanel.operator!!.cameraHub!!
            .getComponent(ExposureComponent::class.java) as ExposureFilter
        val preview = fragment.requireView().findViewById<MTCameraLayout>(R.id.camera_layout)
        // Sends every event with the same time stamp and an x of 150, then drains the main looper
        // so the callbacks arrive before the next assertion.
        fun touch(vararg moves: Pair<Int, Float>) {
            val now = SystemClock.uptimeMillis()
            for ((action, y) in moves) preview.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 150f, y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A tap on the preview focuses the camera there; the focus view shows it to the screen.
        touch(MotionEvent.ACTION_DOWN to 250f, MotionEvent.ACTION_UP to 250f)
        assertEquals("focus", fragment.events.last())

        // A drag up by half the exposure track (72 dp) on the preview gives the slider +0.5, which
        // the camera takes as exposure 50 of -100..100.
        touch(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 328f, MotionEvent.ACTION_UP to 328f)
        // The drag goes 400 − 328 = 72 px up. The renderer's value is compared within 1e-5.
        assertEquals(0.425f, filter.renderer.exposure, 1e-5f)
    }

    /** Records for the given time; the clip's length is kept on its own thread, given time to catch up. */
    private fun record(viewModel: TestViewModel, millis: Long) {
        // idleFor advances the main looper's clock by the recording time and runs what falls due;
        // the sleep adds real time on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Thread.sleep(200)
        viewModel.stopSimpleVideo()
    }

    @Test
    fun aRecordedClipIsSavedWithItsSizeRotationAndDurationAndAShortOneIsDropped() {
        val fragment = openCamera()
        val viewModel = fragment.getViewModel() as TestViewModel
        // The target is 720x1280, and the crop rect covers the full width and the top half.
        val params = VideoRecorderService.RecordParams().apply {
            fileName = "clip.mp4"
            targetSize = Size(720, 1280)
            cropRect = RectF(0f, 0f, 1f, 0.5f)
        }

        // The 90 passed here is the rotation reported back when the clip is saved.
        viewModel.startSimpleVideoRecording(params, 90)
        record(viewModel, 400)
        shadowOf(Looper.getMainLooper()).idle()
        // A 400 ms clip leaves savedVideo null, so the clip was dropped.
        assertNull(viewModel.savedVideo)

        viewModel.startSimpleVideoRecording(params, 90)
        record(viewModel, 1200)
        shadowOf(Looper.getMainLooper()).idle()
        val (path, width, height, rotation, duration) = viewModel.savedVideo!!
        assertTrue(File(path as String).isFile)
        // The width, 720 × 1 = 720, and the height, 1280 × 0.5 = 640, follow the crop rect. The
        // rotation of 90 and the duration of 1200 are the values passed in.
        assertEquals("720x640 90 1200", "${width}x$height $rotation $duration")
    }
}
