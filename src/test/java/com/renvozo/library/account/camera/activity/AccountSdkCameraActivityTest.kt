/*
 * Runs the ID-card camera flow under Robolectric with native graphics, so views really draw and
 * pixels can be read back. The camera's picture comes from a PNG registered with
 * MTCamera.setImportPicture. The shutter key makes the camera screen start the confirm screen for
 * a result. The confirm screen draws that picture under its crop box and, on confirm, writes the
 * boxed area to the crop path. Its result is then fed back to the camera screen by hand. The
 * second test checks that the shutter still starts the confirm screen after the camera activity is
 * recreated.
 */
package com.renvozo.library.account.camera.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.renvozo.library.account.R
import com.renvozo.library.account.camera.library.MTCamera
import com.renvozo.library.account.photocrop.util.PhotoCropPathUtils
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView
import com.renvozo.library.account.waitFor
import com.renvozo.library.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSdkCameraActivityTest {
    @After
    fun tearDown() {
        // The import path is static, so it is cleared after each test; otherwise a later test
        // would take this test's picture file.
        MTCamera.setImportPicture(null)
    }

    @Test
    fun idCardPictureIsShownThenConfirmReturnsItCroppedToTheBox() {
        // Each test points BaseApplication at the Robolectric app, grants the camera permission
        // and declares a camera feature before the activity is built; the enabled shutter asserted
        // below is checked under these conditions.
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // The camera sees a card whose left half is red and right half blue.
        val card = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888)
        Canvas(card).apply {
            drawColor(Color.RED)
            // Blue covers x 400 to 800 of the 800-wide card, so the left half stays red; two
            // colours let the test tell left from right after placement and cropping.
            drawRect(400f, 0f, 800f, 500f, Paint().apply { color = Color.BLUE })
        }
        val file = File(app.cacheDir, "card.png")
        // PNG ignores the quality value and is lossless, so the exact colours survive for the
        // pixel checks.
        file.outputStream().use { card.compress(Bitmap.CompressFormat.PNG, 100, it) }
        MTCamera.setImportPicture(file.path)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The second argument, 1, comes back as the request code the camera screen uses when it
        // starts the confirm screen.
        AccountSdkCameraActivity.start(host, 1, 7)
        // The intent that start() put on the host is taken from the host's shadow, so the camera
        // activity is built with the same extras.
        val camera = Robolectric.buildActivity(AccountSdkCameraActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(camera.findViewById<View>(R.id.account_camera_take_picture).isEnabled)
        // Only ACTION_UP of the hardware camera key is sent; it acts as the shutter press.
        camera.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA))
        val toConfirm = shadowOf(camera).nextStartedActivityForResult
        assertEquals(1, toConfirm.requestCode)

        // The confirm screen shows the picture under the crop box.
        val confirm = Robolectric.buildActivity(AccountCameraConfirmActivity::class.java, toConfirm.intent).setup().get()
        val cropView = confirm.findViewById<AccountSdkPhotoCropView>(R.id.account_camera_confirm_card_v)
        // The crop view is drawn into an offscreen bitmap of its own size, so pixel coordinates
        // match the view's coordinates and the crop rectangle.
        val shown = Bitmap.createBitmap(cropView.width, cropView.height, Bitmap.Config.ARGB_8888)
        cropView.draw(Canvas(shown))
        val box = cropView.cropRect
        // Samples are taken 5 px inside the box's left and right edges on its vertical centre; red
        // on the left and blue on the right show the picture lies under the box unflipped.
        assertEquals(Color.RED, shown.getPixel(box.left.toInt() + 5, box.centerY().toInt()))
        assertEquals(Color.BLUE, shown.getPixel(box.right.toInt() - 5, box.centerY().toInt()))

        // (a tap within 500 ms of the shutter key is dropped)
        Thread.sleep(600)
        // Its confirm writes the box's area and returns RESULT_OK, which the camera passes on.
        confirm.findViewById<View>(R.id.accountsdk_camera_confirm_complete).performClick()
        // Polls until the confirm activity finishes; only after that is the crop file read.
        waitFor { confirm.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        val cropped = File(PhotoCropPathUtils.getCropImagePath()).inputStream().use { BitmapFactory.decodeStream(it) }
        // The saved crop matches the box in pixels: a box 600 wide and 380 high would give a
        // 600×380 file.
        assertEquals(box.width().toInt(), cropped.width)
        assertEquals(box.height().toInt(), cropped.height)
        // Samples 3 to 4 px in from each edge and accept any channel above 200 rather than exact
        // colours, which tolerates scaling at the edges.
        assertTrue(Color.red(cropped.getPixel(3, cropped.height / 2)) > 200)
        assertTrue(Color.blue(cropped.getPixel(cropped.width - 4, cropped.height / 2)) > 200)
        // Robolectric does not hand results between activities, so the confirm screen's RESULT_OK
        // is delivered to the camera activity by hand.
        shadowOf(camera).receiveResult(toConfirm.intent, Activity.RESULT_OK, null)
        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
    }

    @Test
    fun afterTheScreenIsRecreatedTheShutterStillTakesThePicture() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val card = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888)
        val file = File(app.cacheDir, "card.png")
        file.outputStream().use { card.compress(Bitmap.CompressFormat.PNG, 100, it) }
        MTCamera.setImportPicture(file.path)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AccountSdkCameraActivity.start(host, 1, 7)
        val controller = Robolectric.buildActivity(AccountSdkCameraActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // recreate() runs a full destroy and create on the same controller; the get() below
        // returns the new instance.
        controller.recreate()
        val camera = controller.get()
        // (the shutter drops a press within 500 ms of the last one, which another test may have made)
        Thread.sleep(600)
        camera.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA))
        // Request code 1 shows the recreated instance still starts the confirm screen.
        assertEquals(1, shadowOf(camera).nextStartedActivityForResult.requestCode)
    }
}
