/*
 * Launch screen that first lets the push SDK consume the incoming intent, then runs a VIP dialog
 * chain and, once the chain ends or is dismissed, moves on to the camera screen. The lazily built
 * dialogManager is the shared state: onCreate starts it, onResume re-shows it, the back key and
 * onDestroy go through it, and its listener decides what happens next. Moving on goes through
 * checkPermissionsAndProceed, which may ask for phone-state permission once before openCamera.
 * getComponent hands out the subscribe dialog and permission helpers to code that looks them up on
 * this activity.
 */
package com.renvozo.chic.startup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.callbackimpl.PermissionHelper
import com.renvozo.chic.host.ChicMarker
import com.renvozo.chic.host.ComponentProvider
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.launch.LaunchHelper
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.helper.SubscribeDialogHelper
import com.renvozo.chic.ui.controller.PageStateListener
import com.renvozo.chic.ui.controller.VipDialogChain
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.vm.HomeViewModel
import com.renvozo.chic.vm.getViewModel
import com.renvozo.library.permissions.OnPermissionCallback
import com.renvozo.pushkit.PushContextHolder
import com.renvozo.pushkit.sdk.MeituPush
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines launched on this activity run in the main scope created at 34.
 */
class SplashActivity : AppCompatActivity(), CoroutineScope, ComponentProvider {

    private val scope = CoroutineScopes.createMainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val shareViewModel: HomeViewModel by lazy {
        getViewModel("SHARE_VM_KEY", HomeViewModel::class.java)
    }

    init {
        Handler(Looper.getMainLooper())
    }

    /**
     * Built on first use in onCreate, and its listener calls back into this activity to show the
     * next dialog, finish, or proceed.
     */
    private val dialogManager: VipDialogChain by lazy { buildDialogManager() }
    private var isFirstResume = true // 标记第一次resume，用于跳过对话框显示
    private val subscribeUiCallback: SubscribeDialogView by lazy { SubscribeDialogHelper(this) }
    private val permissionHelper: PermissionCallback by lazy { PermissionHelper(this) }

    override fun onBackPressed() {
        // Back goes to the dialog chain only while one of its dialogs is showing on this activity.
        if (dialogManager.isCurrentShowing(this)) {
            dialogManager.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PushContextHolder.context = applicationContext
        // If the push SDK reports the intent handled, the activity finishes before any UI or
        // dialog setup.
        val show = MeituPush.handleIntent(intent)
        if (show) {
            finish()
            return
        }

        NavigationBarUtils.setImmersive(this)

        dialogManager.tryShow(this, true)
    }

    override fun onDestroy() {
        // The current dialog is dismissed before the chain is cleared, then the activity is torn
        // down.
        dialogManager.dismissCurrent(this)
        dialogManager.clear()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true // 直接消费返回键事件
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // onCreate already called tryShow, so the first resume skips re-showing; later resumes,
        // such as returning from another screen, call showCurrent.
        if (!isFirstResume) {
            dialogManager.showCurrent(this)
        }
        isFirstResume = false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        NavigationBarUtils.setImmersive(this)
        // The launch helper is enabled only while this window has focus; getLaunchHelper(false)
        // may return null, so the call is skipped then.
        LaunchHelper.getLaunchHelper(false)?.setEnabled(hasFocus)
    }

    override fun getComponent(componentClass: Class<*>): Any? {
        // A ChicMarker lookup returns the subscribe dialog helper, a PermissionCallback lookup
        // returns the permission helper, and any other class gets null.
        if (componentClass == ChicMarker::class.java) {
            return subscribeUiCallback
        } else if (componentClass == PermissionCallback::class.java) {
            return permissionHelper
        }
        return null
    }

    // 检查权限并继续后续流程
    private fun checkPermissionsAndProceed() {
        // 检查是否需要请求权限
        val needRequestPermission = AppPrefs.isNeedRequestPhonePermission
        if (!needRequestPermission) {
            openCamera()
            return
        }

        val permissionCallback = PermissionCallback.resolve(this)
        if (permissionCallback != null) {
            permissionCallback.requestPhoneStatePermission(object : OnPermissionCallback {
                // Granted or denied, the flow still opens the camera, so the permission answer
                // never blocks startup.
                override fun onGranted(permissions: List<String?>?, all: Boolean) {
                    openCamera()
                }

                override fun onDenied(permissions: List<String?>?, never: Boolean) {
                    openCamera()
                }
            })
        }
        // 标记已经请求过权限
        AppPrefs.isNeedRequestPhonePermission = false
    }

    private fun openCamera() {
        BaseCameraActivity.launchDefault(this)
        // 禁用转场动画
        overridePendingTransition(0, 0)
    }

    private fun buildDialogManager(): VipDialogChain {
        return VipDialogChain(object : PageStateListener {
            // Page 1 tries the chain again; page 2 proceeds if finish is true and closes the
            // splash if false, e.g. (false, 2) finishes the activity; any other page proceeds.
            override fun onStateChanged(finish: Boolean, page: Int) {
                when (page) {
                    1 -> {
                        dialogManager.tryShow(this@SplashActivity, true)
                    }
                    2 -> {
                        if (finish) {
                            checkPermissionsAndProceed()
                        } else {
                            this@SplashActivity.finish()
                        }
                    }
                    else -> {
                        checkPermissionsAndProceed()
                    }
                }
            }

            override fun onDismiss() {
                // Dismissing the chain also leads on to the permission check and camera.
                checkPermissionsAndProceed()
            }

            override fun onPageSelected(page: Int) {
            }
        })
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            context.startActivity(intent)
        }

    }
}
