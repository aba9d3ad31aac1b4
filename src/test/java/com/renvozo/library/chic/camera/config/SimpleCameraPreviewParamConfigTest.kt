/*
 * Checks how SimpleCameraPreviewParamConfig and CameraSizeUtil pick picture and preview sizes, and
 * how the preview ratio is resolved. Every camera built by the helper offers the same two picture
 * sizes, one 4:3 and one 16:9, so the ratio alone decides the picture. The preview is then chosen
 * from the offered preview sizes against the picture's ratio and a base width. The search rules
 * are also tested directly on CameraSizeUtil, and the ratio test shows that session settings take
 * precedence over a ratio passed in.
 */
package com.renvozo.library.chic.camera.config

import android.app.Application
import com.renvozo.chic.utils.prefs.DevicePrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.DefaultCameraSession
import com.renvozo.library.chic.camera.engine.CameraSizeUtil
import com.renvozo.library.chic.camera.listener.CameraSettings
import com.renvozo.library.media.camera.common.AspectRatioGroup
import com.renvozo.library.media.camera.common.CameraInfo
import com.renvozo.library.media.camera.common.PictureSize
import com.renvozo.library.media.camera.common.PreviewSize
import com.renvozo.library.media.camera.common.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SimpleCameraPreviewParamConfigTest {
    /**
     * JUnit makes a new test instance for each test, so this session and config start fresh and
     * the cameraConfig set in the ratio test does not reach the others.
     */
    private val session = DefaultCameraSession()
    /**
     * Built with no fixed ratio, so its ratio comes from the session or from the 16:9 default.
     */
    private val config = SimpleCameraPreviewParamConfig(session, null)

    @Before
    fun setUp() {
        // The application and the device pref are global state, so they are set again before each
        // test rather than once.
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        DevicePrefs.isNeedRecomputeDeviceNewLevel = false
    }

    /**
     * Builds a back-facing camera with the given ratio and previews, and always the same two
     * picture sizes: 4000x3000 (4:3) and 3840x2160 (16:9).
     */
    private fun camera(ratio: com.renvozo.library.media.camera.common.AspectRatio, vararg previews: PreviewSize): CameraInfo {
        val info = CameraInfo(CameraInfo.CAMERA_FACING_BACK)
        info.aspectRatio = ratio
        info.previewSizes.addAll(previews)
        info.pictureSizes.add(PictureSize(4000, 3000))
        info.pictureSizes.add(PictureSize(3840, 2160))
        return info
    }

    /**
     * Four of these are 16:9 (640x360, 1280x720, 1920x1080 and 2560x1440) and two are 4:3 (640x480
     * and 1440x1080).
     */
    private val allPreviews = arrayOf(
        PreviewSize(640, 480), PreviewSize(640, 360), PreviewSize(1280, 720),
        PreviewSize(1440, 1080), PreviewSize(1920, 1080), PreviewSize(2560, 1440)
    )

    @Test
    fun pictureFollowsTheScreenRatioAndPreviewFollowsThePicture() {
        val wide = camera(AspectRatioGroup.RATIO_16_9, *allPreviews)
        val widePicture = config.selectPictureSize(wide)
        // Of the two picture sizes, only 3840x2160 is 16:9; among the 16:9 previews, 2560x1440 is
        // wider than 1920 and drops out.
        assertEquals(Size(3840, 2160), widePicture)
        // The largest 16:9 preview within the 1920 base width.
        assertEquals(Size(1920, 1080), config.selectPreviewSize(wide, widePicture))

        val standard = camera(AspectRatioGroup.RATIO_4_3, *allPreviews)
        val standardPicture = config.selectPictureSize(standard)
        assertEquals(Size(4000, 3000), standardPicture)
        // The 4:3 previews are 640x480 and 1440x1080. Both fit within 1920 wide, so the larger one
        // is taken.
        assertEquals(Size(1440, 1080), config.selectPreviewSize(standard, standardPicture))
    }

    @Test
    fun wideScreenFallsBackTo4By3WhenNoWidePreviewExists() {
        val info = camera(AspectRatioGroup.FULL_SCREEN, PreviewSize(640, 480), PreviewSize(1440, 1080))
        // Per the test's name, with no wide preview the picture falls back to 4:3, which gives
        // 4000x3000.
        assertEquals(Size(4000, 3000), config.selectPictureSize(info))
        // No picture size: 640x480.
        assertEquals(Size(640, 480), config.selectPreviewSize(info, null))
    }

    @Test
    fun previewSearchRules() {
        // Nothing offered, or nothing of the ratio: 640x480.
        assertEquals(Size(640, 480), CameraSizeUtil.findPreviewSize(emptyList(), 16 / 9f, 1920))
        // 1000x1000 is 1:1, far from 16/9, so this list holds nothing of the ratio.
        assertEquals(Size(640, 480), CameraSizeUtil.findPreviewSize(listOf(PreviewSize(1000, 1000)), 16 / 9f, 1920))
        // A match below 640x480 is kept, in its own ratio.
        assertEquals(Size(640, 360), CameraSizeUtil.findPreviewSize(listOf(PreviewSize(640, 360)), 16 / 9f, 1920))
        // A near match counts when no exact one exists.
        assertEquals(Size(1300, 720), CameraSizeUtil.findPreviewSize(listOf(PreviewSize(1300, 720)), 16 / 9f, 1920))
        // A standard size close to the chosen one wins.
        assertEquals(
            Size(1280, 720),
            CameraSizeUtil.findPreviewSize(listOf(PreviewSize(1280, 720), PreviewSize(1296, 729)), 16 / 9f, 1920)
        )
        // Sizes wider than the target are left out.
        val sizes = listOf(PreviewSize(1280, 720), PreviewSize(1920, 1080))
        // Both sizes are 16:9. With a 1280 target, 1920x1080 is too wide; with 1920 it fits and,
        // being larger, wins.
        assertEquals(Size(1280, 720), CameraSizeUtil.findPreviewSize(sizes, 16 / 9f, 1280))
        assertEquals(Size(1920, 1080), CameraSizeUtil.findPreviewSize(sizes, 16 / 9f, 1920))
    }

    /**
     * 5000x2812 is close to 16:9 but wider than 4096, which leaves the first list with no usable
     * size.
     */
    @Test
    fun pictureSearchRules() {
        // No size of the ratio: 640x480; sizes over 4096 are never taken.
        assertEquals(Size(640, 480), CameraSizeUtil.getPictureSize(listOf(PictureSize(5000, 2812), PictureSize(1000, 1000)), 16 / 9f))
        // Of the sizes above the render width the smallest is taken.
        assertEquals(
            Size(3840, 2160),
            CameraSizeUtil.getPictureSize(listOf(PictureSize(4096, 2304), PictureSize(3840, 2160)), 16 / 9f)
        )
    }

    @Test
    fun previewRatioComesFromTheSessionThenTheDefault() {
        // No ratio is passed, none was set at construction and the session holds no settings yet,
        // so createPreviewParams falls back to 16:9.
        assertSame(AspectRatioGroup.RATIO_16_9, config.createPreviewParams(null).previewRatio)
        // A ratio given to the constructor is what resolveRatio returns while the session holds no
        // settings.
        assertSame(AspectRatioGroup.RATIO_1_1, SimpleCameraPreviewParamConfig(session, AspectRatioGroup.RATIO_1_1).resolveRatio())
        session.cameraConfig = CameraSettings(AspectRatioGroup.RATIO_4_3)
        // Once the session holds settings, its 4:3 wins even over the 1:1 passed to
        // createPreviewParams.
        assertSame(AspectRatioGroup.RATIO_4_3, config.createPreviewParams(AspectRatioGroup.RATIO_1_1).previewRatio)
    }
}
