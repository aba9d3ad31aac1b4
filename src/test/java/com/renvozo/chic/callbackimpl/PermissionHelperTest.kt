/*
 * Follows a camera permission request through the permission host of a WebViewActivity. First come
 * the tip banner and the system request. Then a denial removes the tip and offers the settings
 * dialog. A second request then skips the system prompt. The listener appends each callback to
 * answers, so the order and count of grant and deny reports can be compared as a list.
 */
package com.renvozo.chic.callbackimpl

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.permissions.OnPermissionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PermissionHelperTest {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private val answers = ArrayList<String>()
    private val listener = object : OnPermissionCallback {
        override fun onGranted(permission: List<String>?, isPermissionRequest: Boolean) { answers.add("granted") }
        override fun onDenied(permission: List<String>?, isPermissionRequest: Boolean) { answers.add("denied") }
    }

    @Test
    fun cameraRequestShowsTheTipThenOffersSettingsAndARepeatWithinTwoDaysGoesStraightToSettings() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        // A last request time of 0 puts the previous camera request far in the past, so the first
        // request below is not treated as a repeat.
        PrivacyPrefs.setLastPermissionRequestTime("camera", 0L)
        WebViewParams.current = WebViewParams("Help")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val permissions = PermissionCallback.resolve(activity)!!

        permissions.requestCameraPermission(listener)
        // Advancing the main looper by 300 ms lets any delayed work behind the tip run before the
        // tip is looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val tip = activity.findViewById<TextView>(R.id.tv_permission_tips_title)
        assertEquals(activity.getString(R.string.permission_camera_tips_title), tip.text.toString())
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())

        // The denial is delivered the way the system would send it, reusing the request code and
        // permissions of the recorded request.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("denied"), answers)
        // Once the answer arrives, the tip view is gone from the layout.
        assertNull(activity.findViewById(R.id.tv_permission_tips_title))
        val settings = ShadowDialog.getLatestDialog()
        assertTrue(settings.isShowing)
        assertEquals(activity.getString(R.string.permission_dialog_go_setting),
            settings.findViewById<TextView>(R.id.tv_alert_positive_button).text.toString())

        // Asked again the same day: no new system request, the settings dialog again.
        settings.dismiss()
        permissions.requestCameraPermission(listener)
        // The recorded request is still the same object, which means no second system request was
        // made.
        assertSame(asked, shadowOf(activity).lastRequestedPermission)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The listener heard nothing on the repeat, so answers still holds the single "denied".
        assertEquals(listOf("denied"), answers)
    }
}
