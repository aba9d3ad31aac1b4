/*
 * Checks that PermissionRequester asks the activity for the added permissions and reports the
 * outcome to its callback. The callback records each answer as a string in answers, so a single
 * list comparison checks both the order and the arguments. Results are delivered by calling
 * onRequestPermissionsResult with the request Robolectric saw.
 */
package com.renvozo.library.permissions

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRequesterTest {

    private val answers = ArrayList<String>()
    private val callback = object : OnPermissionCallback {
        override fun onGranted(permissions: List<String>, all: Boolean) { answers.add("granted $permissions $all") }
        override fun onDenied(permissions: List<String>, never: Boolean) { answers.add("denied $permissions") }
    }

    @Test
    fun userAnswerReachesTheCallback() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        PermissionRequester.with(activity).addPermission(Manifest.permission.CAMERA).request(callback)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // No answer arrives until the result comes back.
        assertEquals(0, answers.size)

        // The grant is made on the shadow first so the permission is held when the result comes
        // back.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertEquals(listOf("granted [${Manifest.permission.CAMERA}] true"), answers)
    }

    @Test
    fun refusalAndHeldPermissionAreReported() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val requester = PermissionRequester.with(activity)
        requester.addPermission(Manifest.permission.CAMERA).request(callback)
        // CAMERA is already granted, and a granted answer for it is expected ahead of the audio
        // answer. reset clears the list, so the second request asks only for RECORD_AUDIO.
        requester.reset().addPermission(Manifest.permission.RECORD_AUDIO).request(callback)
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        // The denied line omits the never flag, so that flag is not checked here.
        assertEquals(listOf("granted [${Manifest.permission.CAMERA}] true", "denied [${Manifest.permission.RECORD_AUDIO}]"), answers)
    }
}
