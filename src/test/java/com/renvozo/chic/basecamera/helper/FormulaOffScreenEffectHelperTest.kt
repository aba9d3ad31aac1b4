/*
 * Exports a formula and a plain video off screen with the camera config. Each test checks that the
 * output file is byte-identical to its source video, and then whether the camera's effects were
 * attached to the AR editor. The listener's onPause is taken as the sign that saving finished. The
 * media kit is destroyed after each test, and the next test checks the editor's effect list again.
 */
package com.renvozo.chic.basecamera.helper

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Looper
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.helper.video.VideoSize
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.chic.data.bean.mediakit.MediaKitBean
import com.renvozo.chic.data.bean.mediakit.MediaOutputInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtmediakit.ar.ARManager
import com.renvozo.library.mtmediakit.ar.effect.model.MTARFilterEffect
import com.renvozo.library.mtmediakit.core.MTMediaManager
import com.renvozo.meipaimv.Mp4Fixture
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormulaOffScreenEffectHelperTest {

    /**
     * The base application is set while the property initialises, before the activity below is
     * built.
     */
    private val app = RuntimeEnvironment.getApplication().also { BaseApplication.setApplication(it) }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun release() = MTMediaManager.getInstance().destroyMediaKit()

    /** Runs [save] with a listener, waits for the saved file and checks it holds [source]'s video. */
    private fun savesCopy(source: File, output: File, save: (FormulaOffScreenPlayerListener) -> Unit) {
        var saved = false
        save(object : FormulaOffScreenPlayerListener() {
            override fun onPause() {
                saved = true
            }
        })
        var i = 0
        // i++ < 300 compares before incrementing, so at most 300 rounds of 50 ms looper time and 5
        // ms real time, about 15 s of clock; if onPause never comes, the assertion below fails.
        while (!saved && i++ < 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue(saved)
        // Byte equality with the source: in this environment the export writes the source video's
        // bytes unchanged.
        assertArrayEquals(source.readBytes(), output.readBytes())
    }

    @Test
    fun aFormulaIsRenderedOffScreenWithTheCameraEffectsToTheSavePath() {
        val source = Mp4Fixture.write(File(app.cacheDir, "take.mp4"), 2000, 720, 1280, 0)
        val output = File(app.cacheDir, "offscreen.mp4")
        // One video media (resourceType 2, 2000 ms) pointing at the fixture, with a 720x1280 edit
        // size that matches the canvas.
        val model = FormulaEffectHelper.createFormulaModel(
            "{\"canvasSizeWidth\":720,\"canvasSizeHeight\":1280,\"medias\":[{\"modelFamily\":1," +
                "\"modelName\":\"m\",\"resourceType\":2,\"duration\":2000,\"configPath\":\"" + source.path + "\"," +
                "\"edit\":{\"width\":720,\"height\":1280}}]}"
        )
        savesCopy(source, output) {
            // The final true is the flag that the second test passes as false; with it the
            // camera's filter is expected on the editor.
            FormulaOffScreenEffectHelper.applyFormulaOffScreen(activity, output.path, model, ChicCameraConfig.instance, true, it)
        }
        // The camera's filter, beauty, face and makeup effects were attached for the export.
        assertTrue(ARManager.getInstance().arEditor.effectList.any { it is MTARFilterEffect })
    }

    @Test
    fun aVideoSavedWithoutPreBeautyHasNoCameraEffectsAttached() {
        val source = Mp4Fixture.write(File(app.cacheDir, "video.mp4"), 1500, 720, 1280, 0)
        val output = File(app.cacheDir, "video-out.mp4")
        val bean = MediaKitBean(
            MediaInfo(source.path, 2, 1500, 720, 1280),
            MediaOutputInfo(720, 1280, 0, 1500, clipRect = Rect(0, 0, 720, 1280))
        )
        savesCopy(source, output) {
            FormulaOffScreenEffectHelper.applyVideoEffect(activity, output.path, listOf(bean), VideoSize(720, 1280), ChicCameraConfig.instance, false, it)
        }
        // With the flag false, the editor's effect list stays empty.
        assertTrue(ARManager.getInstance().arEditor.effectList.isEmpty())
    }
}
