/*
 * Reacts to camera permission denial callbacks by showing a permission setting tip for the
 * activity. P and b0 both post to the main thread, so state is read and written only there. P
 * leads to the unknown-program path and b0 to the security-program path, and b0 does not use its
 * list. Repeated calls of the same kind do nothing, but switching between the two kinds shows the
 * tip again.
 */
package com.renvozo.library.chic.camera.listener

import android.app.Activity
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.library.media.camera.common.SecurityProgram
import com.renvozo.library.media.camera.node.NodeManager
import com.renvozo.library.media.camera.m.o.f0
import com.renvozo.library.util.Debug.Debug
import java.lang.ref.WeakReference

class CameraPermissionService(activity: Activity?) : f0 {
    /**
     * 1：初始状态 2：被安全软件拒绝 3：被未知安全软件拒绝
     */
    var state: Int = 1
        private set

    /**
     * The activity is held weakly so this service does not keep it alive; the reference stays null
     * when no activity was given.
     */
    private var activityRef: WeakReference<Activity>? = null

    init {
        if (activity != null) {
            activityRef = WeakReference<Activity>(activity)
        }
    }

    override fun bindNodeManager(nodesServer: NodeManager) {
    }

    override fun P() {
        MainThreadUtils.runOnMainThread(Runnable {
            notifyDeniedByUnknownPrograms()
        })
    }

    override fun b0(list: List<SecurityProgram>) {
        MainThreadUtils.runOnMainThread(Runnable {
            notifyDeniedBySecurityPrograms()
        })
    }

    private fun notifyDeniedBySecurityPrograms() {
        Debug.d("CameraPermissionService", "onCameraPermissionDeniedBySecurityPrograms")
        if (state == 2) {
            return
        }
        state = 2
        val permissionCallback = PermissionCallback.resolve(activityRef?.get())
        permissionCallback?.showPermissionSettingTip()
    }

    private fun notifyDeniedByUnknownPrograms() {
        Debug.d("CameraPermissionService", "onCameraPermissionDeniedByUnknownSecurityPrograms")
        if (state == 3) {
            return
        }
        state = 3
        val permissionCallback = PermissionCallback.resolve(activityRef?.get())
        permissionCallback?.showPermissionSettingTip()
    }

}
