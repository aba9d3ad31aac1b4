/*
 * Forwards this fragment's lifecycle to the camera delegate taken from a session that the subclass
 * creates. onCreate builds the session before forwarding, so every later callback sees the
 * delegate or skips it when the session is null. Pause and resume reach the delegate before super,
 * with isAutoResume passed through, while the other callbacks forward after super.
 */
package com.renvozo.library.chic.camera

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.renvozo.library.chic.camera.delegate.CameraDelegate

abstract class BaseCameraFragment : Fragment() {

    var cameraOperator: CameraDelegate? = null
        private set
    private var cameraSession: CameraSession? = null

    protected fun initCameraSession() {
        cameraSession = createCameraSession()
        cameraSession?.let {
            // Left null when the session is null, so every lifecycle forward below becomes a
            // no-op.
            cameraOperator = it.operator
        }
    }

    abstract fun createCameraSession(): CameraSession?

    abstract fun isAutoResume(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCameraSession()
        cameraOperator?.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraOperator?.onDestroy()
    }

    override fun onPause() {
        cameraOperator?.onPause(isAutoResume())
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only calls super; permission results are not passed to the delegate.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        cameraOperator?.onResume(isAutoResume())
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraOperator?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        cameraOperator?.onStart()
    }

    override fun onStop() {
        super.onStop()
        cameraOperator?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraOperator?.onViewCreated(view, savedInstanceState)
    }
}
