/*
 * Supplies a plain CameraDelegate and sets it up by passing the saved state, fragment and observer
 * to setupCamera, skipping setup when no operator was created.
 */
package com.renvozo.library.chic.camera

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.renvozo.library.chic.camera.delegate.CameraDelegate
import com.renvozo.library.chic.camera.delegate.CameraOperateObserver

class DefaultCameraSession : CameraSession() {
    override fun createOperator(): CameraDelegate = CameraDelegate()

    override fun setupOperator(
        savedInstanceState: Bundle?,
        fragment: Fragment,
        cameraOperateOberver: CameraOperateObserver
    ) {
        getCurrentOperator()?.setupCamera(savedInstanceState, fragment, cameraOperateOberver)
    }

}
