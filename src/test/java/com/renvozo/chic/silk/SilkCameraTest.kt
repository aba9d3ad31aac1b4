/*
 * Covers two parts of the silk camera. Opening it through CameraTypeScreen with the silk config
 * factory and material "10002" must register the silk config and fragment provider. It must also
 * show the silk camera fragment with its bottom bar and both camera views. Separately, the confirm
 * page's gallery adapter formats a shot's date into a label and a sub-label.
 */
package com.renvozo.chic.silk

import android.app.Application
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.silk.config.SilkCameraConfigFactory
import com.renvozo.chic.silk.config.SilkFragmentProvider
import com.renvozo.chic.silk.confirm.SilkBottomFragment
import com.renvozo.chic.silk.confirm.SilkCameraFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.silk.adapter.SilkConfirmContentAdapter
import com.renvozo.chic.silk.confirm.SilkConfirmContentFragment
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SilkCameraTest {

    /**
     * Runs before and after each test, so a camera screen left by another test neither leaks in
     * nor out.
     */
    @Before @After
    fun reset() = CameraTypeScreen.reset()

    @Test
    fun silkMaterialOpensTheSilkCameraWithItsBottomBar() {
        val (camera, fragment) = CameraTypeScreen.open("silk", SilkCameraConfigFactory(), "10002")
        val config = ChicCameraConfigManager.findConfig()
        assertEquals("silk", config.cameraName)
        assertTrue(config.fragmentFactory is SilkFragmentProvider)
        assertTrue(fragment is SilkCameraFragment)
        // The open result's fragment is nullable. The check above has already shown it is a
        // SilkCameraFragment.
        assertTrue(fragment!!.getBottomFragment() is SilkBottomFragment)
        assertNotNull(camera.findViewById(R.id.album_container_bg))
        assertNotNull(camera.findViewById(R.id.camera_button))
    }

    @Test
    fun silkGalleryLabelsADayAsYearDotMonthAndDay() {
        val adapter = SilkConfirmContentAdapter(null, mutableListOf(), SilkConfirmContentFragment())
        // The calendar is set to 7 March 2024, 10:00, in the default time zone. Seconds and
        // milliseconds keep the current values, which does not change the day.
        val time = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 7, 10, 0) }.timeInMillis
        val info = ChicConfirmInfo(null, "a.jpg", 0, time, "silk", 0)
        // The label is the year, a dot, the zero-padded month "03", two spaces, then the unpadded
        // day "7". The sub-label is the year alone.
        assertEquals("2024.03  7", adapter.createLabel(info).toString())
        assertEquals("2024", adapter.createSubLabel(info).toString())
    }
}
