/*
 * Checks how ChicCameraConfigManager picks its camera: a shop material's id maps to a camera type,
 * an online material becomes the "online" camera keyed by its own id, and applying a config
 * records the camera that a later null material falls back to. The reset before and after each
 * test clears the manager's process-wide state through CameraTypeScreen.reset, so every test
 * starts with "capsule" recorded and nothing applied.
 */
package com.renvozo.chic.basecamera.config

import android.app.Application
import com.renvozo.chic.room.entity.ShopMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChicCameraConfigManagerTest {

    @Before @After
    fun reset() = CameraTypeScreen.reset()

    @Test
    fun aMaterialChoosesItsCameraAndNoMaterialTheRecordedOne() {
        // Id 99999 matches no listed camera and is expected to give "capsule", the same camera
        // that the reset records.
        val cameras = mapOf("10008" to "capsule", "10002" to "silk", "10004" to "art", "10009" to "millennium",
            "10010" to "lofi", "10016" to "halfCCD", "99999" to "capsule")
        for ((id, camera) in cameras) {
            ChicCameraConfigManager.setCameraFromMaterial(ShopMaterial(id))
            // The id is the assertion message, so a failure names the material that chose the
            // wrong camera.
            assertEquals(id, camera, ChicCameraConfigManager.cameraName)
            // A material of a built-in camera leaves the material id empty; only the online case
            // below sets it.
            assertEquals("", ChicCameraConfigManager.materialId)
        }
        // An online material is its own camera, keyed by its id.
        ChicCameraConfigManager.setCameraFromMaterial(ShopMaterial("20001").apply { albumStyle = 10 })
        assertEquals("online", ChicCameraConfigManager.cameraName)
        assertEquals("20001", ChicCameraConfigManager.materialId)

        // Applying records the camera; with no material the recorded one comes back.
        ChicCameraConfigManager.setCameraFromMaterial(ShopMaterial("10004"))
        assertTrue(ChicCameraConfigManager.applyCurrentConfig(false, null))
        assertTrue(ChicCameraConfigManager.isSameAsApplied())
        // Applying the unchanged choice a second time returns false, since it already matches what
        // was applied.
        assertFalse(ChicCameraConfigManager.applyCurrentConfig(false, null))
        ChicCameraConfigManager.setCameraFromMaterial(ShopMaterial("10002"))
        ChicCameraConfigManager.setCameraFromMaterial(null)
        assertEquals("art", ChicCameraConfigManager.cameraName)
    }
}
