/*
 * Opens the half-CCD camera for material 10016 through CameraTypeScreen and checks its two-press
 * shutter. The counter in HalfCcdViewModel is 1 after the first volume-up press. After the second
 * press it is back to 0 and the album progress shows. reset runs before and after each test, so
 * the shared state of CameraTypeScreen never carries over between tests.
 */
package com.renvozo.chic.halfccd

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.halfccd.factory.HalfCCDConfigProvider
import com.renvozo.chic.halfccd.fragment.HalfCCDBottomFragment
import com.renvozo.chic.halfccd.viewmodel.HalfCcdViewModel
import com.renvozo.chic.room.entity.ShopMaterial
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HalfCCDCameraTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    /** Material 10016 opens the half-CCD camera; its first shutter press takes the first half only, the second the picture. */
    @Test
    fun material10016OpensTheHalfCcdCamera() {
        // The downloaded material's configuration.plist, which the half-CCD config is built from.
        File(ShopMaterial("10016").currentConfigurationPath).apply { parentFile!!.mkdirs() }
            .writeText("<plist version=\"1.0\"><dict><key>ratioType</key><string>2</string></dict></plist>")
        val (camera, fragment) = CameraTypeScreen.open("halfCCD", HalfCCDConfigProvider(), "10016")
        assertEquals("halfCCD", ChicCameraConfigManager.findConfig().cameraName)
        val bottom = fragment!!.getBottomFragment() as HalfCCDBottomFragment
        val progress = bottom.requireView().findViewById<View>(com.renvozo.chic.basecamera.R.id.album_progress_container)
        // ViewModelProvider on the camera activity returns the activity-scoped instance, so this
        // is the same counter the screen updates.
        val shots = ViewModelProvider(camera)[HalfCcdViewModel::class.java].counter

        CameraTypeScreen.waitForPreview(camera)
        // The volume-up key goes straight to the activity's onKeyDown and acts as the shutter.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        // Idling the main looper runs the work the press posted there before the counter is read.
        shadowOf(Looper.getMainLooper()).idle()
        // After the first half the counter is 1 and the album progress stays hidden. After the
        // second press the counter goes back to 0 and the progress container becomes visible.
        assertEquals(1, shots.value)
        assertNotEquals(View.VISIBLE, progress.visibility)

        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shots.value)
        assertEquals(View.VISIBLE, progress.visibility)
    }
}
