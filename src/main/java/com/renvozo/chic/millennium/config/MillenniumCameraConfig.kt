/*
 * Rotates the camera preview border. Each time an activity is ready, it shows the drawable at the
 * current index and saves the next index to CameraPrefs, so the next ready call, even after a
 * restart, uses the following border.
 */
package com.renvozo.chic.millennium.config

import android.app.Activity
import com.renvozo.chic.basecamera.config.DefaultChicCameraListener
import com.renvozo.chic.basecamera.guide.CameraFragmentView
import com.renvozo.chic.millennium.R
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.library.util.res.ResourceUtils

class MillenniumCameraConfig : DefaultChicCameraListener() {

    private val cameraBgIds = intArrayOf(
        R.drawable.millennium_camera_preview_bord_1,
        R.drawable.millennium_camera_preview_bord_4,
        R.drawable.millennium_camera_preview_bord_2,
        R.drawable.millennium_camera_preview_bord_3
    )

    private var index = CameraPrefs.millenniumPreviewBoxIndex

    override fun onActivityReady(activity: Activity?) {
        ResourceUtils.getDrawable(cameraBgIds[index]).run {
            CameraFragmentView.COMPANION.resolve(activity)?.setPreviewBackground(this)
        }
        // Wraps after the last slot, so index 3 becomes 0. With this array order, the borders
        // appear in the sequence 1, 4, 2, 3.
        index = (index + 1) % cameraBgIds.size
        CameraPrefs.millenniumPreviewBoxIndex = index
    }

}
