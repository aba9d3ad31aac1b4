/*
 * Checks the dialog that introduces a camera theme. It is shown from a plain FragmentActivity for
 * material 10008 and displays the material's name and description. Its positive button runs the
 * try callback once and closes the dialog, and its close icon closes it without the callback. The
 * trials counter belongs to each test instance and counts the callback's runs.
 */
package com.renvozo.chic.basecamera.dialog

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewThemeDialogTest {

    init {
        // Property initialisers and init blocks run in declaration order, so the base application
        // is set before the activity below is built.
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val material = ShopMaterial("10008").apply { name = "Capsule"; desc = "Light leaks on film" }
    private var trials = 0

    private fun show(): NewThemeDialog {
        val dialog = NewThemeDialog.newInstance(material, Runnable { trials++ })
        dialog.show(activity.supportFragmentManager, "NewCameraThemeDialog10008")
        // DialogFragment.show commits its transaction asynchronously; idling the main looper lets
        // it run, so requireView has a view.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun showsTheMaterialAndTryingItRunsTheCallback() {
        val dialog = show()
        val view = dialog.requireView()
        assertTrue(dialog.isShowing())
        assertEquals("Capsule", view.findViewById<TextView>(R.id.tv_camera_name).text.toString())
        assertEquals("Light leaks on film", view.findViewById<TextView>(R.id.tv_alert_content).text.toString())

        view.findViewById<TextView>(R.id.tv_alert_positive_button).performClick()
        // The dismissal is posted as well, so the looper is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, trials)
        assertFalse(dialog.isShowing())
    }

    @Test
    fun closeDismissesWithoutTrying() {
        val dialog = show()
        dialog.requireView().findViewById<android.view.View>(R.id.iv_close_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, trials)
        assertFalse(dialog.isShowing())
    }
}
