/*
 * Shows that a non-VIP user's shot with a paid material is held on the confirm page. The capsule
 * camera is opened on material "10008", marked as a charge material with that permission id, after
 * the member cache is cleared. The camera key takes a shot once the preview is ready. The test
 * then waits for a media confirm fragment in the confirm container and checks that no confirm info
 * was stored.
 */
package com.renvozo.chic.subscribe

import android.app.Application
import android.view.KeyEvent
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import com.renvozo.chic.basecamera.fragment.BaseMediaConfirmFragment
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.capsulecamera.config.CapsuleCameraConfigFactory
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.subscribe.model.SubscribeCache
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaidMaterialCameraTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    @Test
    fun aShotWithAPaidMaterialGoesToTheConfirmPageUnsavedForAUserWhoIsNotVip() {
        // Clearing the cache drops any member state left by another test, so the user counts as
        // not VIP.
        SubscribeCache.clear()
        val (camera, fragment) = CameraTypeScreen.open("capsule", CapsuleCameraConfigFactory(), "10008") {
            payType = ShopMaterial.PAY_TYPE_CHARGE
            permissionId = "10008"
        }
        // The key is pressed only after the preview is ready.
        CameraTypeScreen.waitForPreview(camera)
        camera.onKeyDown(KeyEvent.KEYCODE_CAMERA, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA))
        // The shot waits on the confirm page, with its join-VIP offer, instead of being recorded.
        val confirm = CameraTypeScreen.waitFor {
            fragment!!.childFragmentManager.findFragmentById(R.id.fl_media_confirm) as? BaseMediaConfirmFragment
        }
        assertTrue(confirm.isAdded)
        // An empty confirm info store shows the shot was not recorded.
        assertTrue(runBlocking { ChicConfirmInfoModel.queryAllChicConfirmInfo() }.isEmpty())
    }
}
