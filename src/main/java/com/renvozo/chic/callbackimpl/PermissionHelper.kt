/*
 * Requests album, phone-state, camera and audio runtime permissions for one Activity through a
 * shared PermissionRequester, and shows a floating tip layer while the system request is pending.
 * The isTipShowing flag blocks a new request until the current request's callback calls
 * resetTipState, so overlapping requests do not stack tips. For album, camera and audio, a
 * timestamp per permission is saved in PrivacyPrefs after each request. When isTipDue reports that
 * timestamp too recent, the method shows a go-to-settings dialog instead of requesting. Denials of
 * those three also show that dialog, and the result of each request that actually runs is passed
 * on to the caller's listener.
 */
package com.renvozo.chic.callbackimpl

import android.Manifest
import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.renvozo.chic.framework.R
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.anylayer.DialogLayer
import com.renvozo.library.anylayer.e
import com.renvozo.library.anylayer.j
import com.renvozo.library.permissions.OnPermissionCallback
import com.renvozo.library.permissions.PermissionRequester
import com.renvozo.library.util.res.ResourceUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PermissionHelper(val activity: Activity) : PermissionCallback {

    //是否正在显示提示，已请求权限情况下，在弹框未出现时需要屏蔽回调，否则会出现连续弹多个框的情况
    var isTipShowing = false
        /**
         * Only this class changes the flag: it is set just before a request starts and cleared in
         * resetTipState.
         */
        private set

    //提示弹框
    private var cameraDialog: AlertDialog? = null
    private var audioDialog: AlertDialog? = null
    private var albumDialog: AlertDialog? = null

    //跳转到设置权限的提示
    private var settingTipDialog: AlertDialog? = null

    /**
     * Shared by every request method, and each one calls reset before adding its single permission
     * and calling request.
     */
    private val permissionRequest: PermissionRequester = PermissionRequester.with(activity)

    //申请权限时的悬浮提示
    private var tipLayer: j? = null

    override fun requestAlbumPermission(listener: OnPermissionCallback?) {
        // When this is true, only the dialog is shown: no request is made, no timestamp is saved
        // and listener is never called.
        if (isTipDue("album")) {
            //间隔时间小，先弹框二次提示
            showAlbumPermissionDialog()
        } else {
            // Checked only in this branch, so the settings dialog above can still appear while
            // another request is pending.
            if (isTipShowing) {
                return
            }
            isTipShowing = true
            val description = ResourceUtils.getString(R.string.permission_album_tips_title)
            val title = ResourceUtils.getString(R.string.permission_album_tips_message)
            showTipsLayer(description, title)
            permissionRequest.apply {
                reset()
                addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                request(object : OnPermissionCallback {
                    override fun onDenied(permission: List<String>?, isPermissionRequest: Boolean) {
                        super.onDenied(permission, isPermissionRequest)
                        showAlbumPermissionDialog()
                        listener?.onDenied(permission, isPermissionRequest)
                        // resetTipState runs last, so isTipShowing is still true while the dialog
                        // and listener run; a request that listener starts from here returns
                        // early.
                        resetTipState()
                    }

                    override fun onGranted(permission: List<String>?, isPermissionRequest: Boolean) {
                        listener?.onGranted(permission, isPermissionRequest)
                        resetTipState()
                    }
                })
            }
            // Saved right after request is called rather than when the result arrives, so the
            // timestamp marks the attempt whatever the outcome; an early return above saves
            // nothing.
            saveTipTime("album") //保存提示信息
        }
    }

    /**
     * Unlike the other request methods, this has no interval check, saves no timestamp and shows
     * no dialog on denial, but it still respects isTipShowing.
     */
    override fun requestPhoneStatePermission(listener: OnPermissionCallback?) {
        if (isTipShowing) {
            return
        }
        isTipShowing = true
        val description = ResourceUtils.getString(R.string.permission_phone_tips_title)
        val title = ResourceUtils.getString(R.string.permission_phone_tips_message)
        showTipsLayer(description, title)
        permissionRequest.apply {
            reset()
            addPermission(Manifest.permission.READ_PHONE_STATE)
            request(object : OnPermissionCallback {
                override fun onDenied(permission: List<String>?, isPermissionRequest: Boolean) {
                    super.onDenied(permission, isPermissionRequest)
                    listener?.onDenied(permission, isPermissionRequest)
                    resetTipState()
                }

                override fun onGranted(permission: List<String>?, isPermissionRequest: Boolean) {
                    listener?.onGranted(permission, isPermissionRequest)
                    resetTipState()
                }
            })
        }
    }

    override fun isAlbumPermissionGranted(): Boolean {
        // A dead activity reports false without querying the permission.
        return if (!BaseActivity.helper.isActivityAlive(activity)) {
            false
        } else {
            PermissionRequester.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Same flow as requestAlbumPermission, using CAMERA, the camera strings and the "camera" key.
     */
    override fun requestCameraPermission(listener: OnPermissionCallback?) {
        if (isTipDue("camera")) {
            //间隔时间小，先弹框二次提示
            showCameraPermissionDialog()
        } else {
            if (isTipShowing) {
                return
            }
            isTipShowing = true
            val description = ResourceUtils.getString(R.string.permission_camera_tips_title)
            val title = ResourceUtils.getString(R.string.permission_camera_tips_message)
            showTipsLayer(description, title)
            permissionRequest.apply {
                reset()
                addPermission(Manifest.permission.CAMERA)
                request(object : OnPermissionCallback {
                    override fun onDenied(permission: List<String>?, isPermissionRequest: Boolean) {
                        super.onDenied(permission, isPermissionRequest)
                        showCameraPermissionDialog()

                        listener?.onDenied(permission, isPermissionRequest)
                        resetTipState()
                    }

                    override fun onGranted(permission: List<String>?, isPermissionRequest: Boolean) {
                        listener?.onGranted(permission, isPermissionRequest)
                        resetTipState()
                    }
                })
            }
            saveTipTime("camera")
        }
    }

    override fun requestAudioPermission(listener: OnPermissionCallback?) {
        // Same interval check as the album flow, keyed "audio".
        if (isTipDue("audio")) {
            //间隔时间小，先弹框二次提示
            showAudioPermissionDialog()
        } else {
            //此处有个tipShowing控制，主要用于提示中请求权限时屏蔽掉录音权限，否则用户会看到连续两个提示框
            if (isTipShowing) {
                return
            }
            isTipShowing = true
            val description = ResourceUtils.getString(R.string.permission_audio_tips_title)
            val title = ResourceUtils.getString(R.string.permission_audio_tips_message)
            showTipsLayer(description, title)
            permissionRequest.apply {
                reset()
                addPermission(Manifest.permission.RECORD_AUDIO)
                request(object : OnPermissionCallback {
                    override fun onDenied(permission: List<String>?, isPermissionRequest: Boolean) {
                        super.onDenied(permission, isPermissionRequest)
                        showAudioPermissionDialog() //在设置开启权限过程中如果录音权限未开启，提示打开“录音”权限，具体业务可自行判断

                        listener?.onDenied(permission, isPermissionRequest)
                        resetTipState()
                    }

                    override fun onGranted(permission: List<String>?, isPermissionRequest: Boolean) {
                        listener?.onGranted(permission, isPermissionRequest)
                        resetTipState()
                    }
                })
            }
            saveTipTime("audio")
        }
    }

    override fun isAudioPermissionGranted(): Boolean {
        return if (!BaseActivity.helper.isActivityAlive(activity)) {
            false
        } else {
            PermissionRequester.isGranted(activity, Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun isCameraPermissionGranted(): Boolean {
        return if (!BaseActivity.helper.isActivityAlive(activity)) {
            false
        } else {
            PermissionRequester.isGranted(activity, Manifest.permission.CAMERA)
        }
    }

    override fun showPermissionSettingTip() {
        //显示权限设置提示弹框
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return
        }
        // Built once and then reused. It cannot be cancelled, and its single positive button gets
        // no click handler.
        if (settingTipDialog == null) {
            val builder = AlertDialog.Builder(activity).apply {
                setStyle(2)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setMessage(ResourceUtils.getString(R.string.set_permission_tip1_2))
                setContentGravity(Gravity.LEFT)
                setPositiveButtonText(ResourceUtils.getString(R.string.set_permission_dialog_sure), null)
            }

            settingTipDialog = builder.create()
        }
        settingTipDialog?.show()
    }

    private fun resetTipState() {
        isTipShowing = false
        // The flag is cleared first, so a showTipsLayer coroutine that is still in its delay sees
        // false and skips its y call.
        tipLayer?.g()
    }

    /**
     * mark is the key under which the time is stored, and it must match the string isTipDue is
     * later given, such as "album".
     */
    private fun saveTipTime(mark: String) {
        PrivacyPrefs
            .setLastPermissionRequestTime(mark, System.currentTimeMillis())
    }

    private fun showAlbumPermissionDialog() {
        // The same liveness guard sits in front of every dialog here, and a dead activity makes
        // the call do nothing.
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return
        }
        if (albumDialog == null) {
            albumDialog = createPermissionDialog(
                R.string.permission_album_dialog_title, R.string.permission_album_dialog_message
            )
        }
        // The isShowing check keeps a repeated denial or a due tip from calling show on a dialog
        // that is already visible.
        if (albumDialog != null && !albumDialog!!.isShowing) {
            albumDialog!!.show()
        }
    }

    /**
     * Same flow as showAlbumPermissionDialog with the audio strings; unlike the album one it is
     * public, so callers can show it directly.
     */
    fun showAudioPermissionDialog() {
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return
        }
        if (audioDialog == null) {
            audioDialog = createPermissionDialog(
                R.string.permission_audio_dialog_title,
                R.string.permission_audio_dialog_message
            )
        }
        if (audioDialog != null && !audioDialog!!.isShowing) {
            audioDialog!!.show()
        }
    }

    fun showCameraPermissionDialog() {
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return
        }
        if (cameraDialog == null) {
            cameraDialog = createPermissionDialog(
                R.string.permission_camera_dialog_title,
                R.string.permission_camera_dialog_message
            )
        }
        if (cameraDialog != null && !cameraDialog!!.isShowing) {
            cameraDialog!!.show()
        }
    }

    //创建权限提示
    private fun createPermissionDialog(titleId: Int, msgId: Int): AlertDialog {
        // All three permission dialogs share this shape: not cancelable, a cancel button with no
        // handler, and a positive button that calls PermissionRequester.gotoPermissionSettings for
        // this activity.
        val builder = AlertDialog.Builder(activity).apply {
            setStyle(2)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setTitle(ResourceUtils.getString(titleId))
            setMessage(ResourceUtils.getString(msgId))
            setNegativeButtonText(
                ResourceUtils.getString(R.string.permission_dialog_cancel),
                null
            )
            setPositiveButtonText(
                ResourceUtils.getString(R.string.permission_dialog_go_setting)
            ) { _, _ -> PermissionRequester.gotoPermissionSettings(activity) }
        }
        return builder.create()
    }

    /**
     * timeToDisMiss is the wait in milliseconds, 300 by default, between building or updating the
     * layer and the y call.
     */
    private fun showTipsLayer(title: String, description: String, timeToDisMiss: Long = 300) {
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return
        }
        // A new main scope is created on each call. The layer is built only on the first call, and
        // later calls hand e a new block that sets the two TextViews by id.
        CoroutineScopes.createMainScope().launch {
            if (tipLayer == null) {
                tipLayer = e.a(activity).apply {
                    N(R.layout.common_permission_tips_dialog)
                    L(DialogLayer.AnimStyle.ALPHA)
                    e {
                        it.k<TextView>(R.id.tv_permission_tips_title)
                            ?.text = title
                        it.k<TextView>(R.id.tv_permission_tips_description)
                            ?.text = description
                    }
                }
            } else {
                tipLayer?.e {
                    it.k<TextView>(R.id.tv_permission_tips_title)
                        ?.text = title
                    it.k<TextView>(R.id.tv_permission_tips_description)
                        ?.text = description
                }
            }
            delay(timeToDisMiss)
            // Skipped when resetTipState already ran during the delay, for example when a result
            // arrives within 300 ms.
            if (isTipShowing) tipLayer?.y()
        }
    }

    companion object {
        /**
         * Two days: 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
         */
        private const val PERMISSION_TIP_INTERVAL = 2 * 24 * 60 * 60 * 1000L
        /**
         * Compares the last saved time for this key with the current time over
         * PERMISSION_TIP_INTERVAL. For example, a camera request saved one day (86,400,000 ms) ago
         * falls inside the 172,800,000 ms interval, so requestCameraPermission shows the dialog
         * instead of requesting.
         */
        fun isTipDue(permission: String): Boolean {
            //此处判断权限提示的间隔时间，app在间隔不大时再次申请权限则以dialog提示为主
            return TimeUtils.isWithinDuration(
                PrivacyPrefs.getLastPermissionRequestTime(permission),
                System.currentTimeMillis(),
                PERMISSION_TIP_INTERVAL
            )
        }
    }
}
