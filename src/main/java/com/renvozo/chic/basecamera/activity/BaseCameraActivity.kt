/*
 * Hosts the camera screen: a replaceable camera fragment fills the main slot, and a collapsible
 * "more camera" panel slides in below it while the camera shrinks behind it. The companion
 * launcher stores the chosen material in ChicCameraConfigManager before starting or reordering the
 * activity; applying that config later runs showCameraRunnable to swap the camera fragment.
 * setPreviewEnabled opens and closes the panel, updating the exclusion rectangle on the root
 * layout and the shared cameraScale and cornerRadius. Back presses, hardware shutter keys and
 * touches are filtered through CameraStateViewModel flags, the dialog chain and the panel state,
 * in a fixed order. Other components reach the current fragment's parts through getComponent.
 */
package com.renvozo.chic.basecamera.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.dialog.CameraDialogChain
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.basecamera.fragment.BaseMoreCameraFragment
import com.renvozo.chic.basecamera.guide.AlbumSelectionView
import com.renvozo.chic.basecamera.guide.CameraFragmentView
import com.renvozo.chic.basecamera.guide.MaterialCameraView
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.guide.SaveResultCallback
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.basecamera.viewmodel.CameraStateViewModel
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.basecamera.widget.InterceptRelativeLayout
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.callbackimpl.PermissionHelper
import com.renvozo.chic.empty.BooleanFlag
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.host.ChicMarker
import com.renvozo.chic.host.ComponentProvider
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleShopApi
import com.renvozo.chic.subscribe.helper.SubscribeDialogHelper
import com.renvozo.chic.ui.controller.PageStateListener
import com.renvozo.chic.utils.isFragmentActive
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.guide.GuideViewHelper
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.chic.widget.RectFrameLayout
import com.renvozo.library.chic.camera.simplecamera.CameraHost
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.ui.toast.ToastUtils
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.info.PushChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseCameraActivity : BaseActivity(), ComponentProvider, MaterialCameraView,
    View.OnClickListener {

    companion object {
        /**
         * Does nothing when the caller activity is not alive; otherwise the material becomes the
         * pending camera config, and the activity starts only once checkChicCameraParam invokes
         * its callback.
         */
        fun launch(
            activity: Activity?,
            material: ShopMaterial?,
            uri: Uri? = null,
            bundle: Bundle? = null,
            parsingDataPush: Boolean = false
        ) {
            if (!BaseActivity.isActivityAlive(activity)) {
                return
            }

            // Raised before the screen opens so the more-camera panel reloads its data the next
            // time it is shown.
            BaseMoreCameraFragment.refreshPending = true
            ChicCameraConfigManager.setCameraFromMaterial(material)
            // The preview toast guide is turned on only when the requested camera differs from the
            // one already applied.
            if (!ChicCameraConfigManager.isSameAsApplied()) {
                GuidePrefs.needPreviewToastGuide = true
            }

            ChicCameraConfigManager.checkChicCameraParam(
                ChicCameraConfigManager.cameraName,
                ChicCameraConfigManager.materialId
            ) {
                startCameraActivity(activity, uri, parsingDataPush, bundle)
            }
        }

        /**
         * The "extral_push" extra is always written, even as false, and caller extras are merged
         * after it, so a bundle carrying the same key overrides it.
         */
        private fun startCameraActivity(
            activity: Activity?,
            uri: Uri?,
            parsingDataPush: Boolean,
            bundle: Bundle?
        ) {
            val intent = Intent(activity, BaseCameraActivity::class.java)
            uri?.let {
                intent.data = it
            }
            intent.putExtra("extral_push", parsingDataPush)
            bundle?.let {
                intent.putExtras(it)
            }
            // With REORDER_TO_FRONT an existing instance is brought forward instead of a second
            // one being created, and the new intent reaches it through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity?.startActivity(intent)
        }

        /**
         * Same as launch with a null material, which leaves the choice of camera to
         * setCameraFromMaterial.
         */
        fun launchDefault(
            activity: Activity?,
            uri: Uri? = null,
            bundle: Bundle? = null,
            parsingDataPush: Boolean = false
        ) {
            launch(activity, null, uri, bundle, parsingDataPush)
        }
    }

    private val permissionHelper by lazy { PermissionHelper(this) }
    private val subscribeUIHelper by lazy { SubscribeDialogHelper(this) }
    private val commonUIHelper by lazy { CommonUIHelper(this) }

    override fun getConfig(): ChicCameraConfig = ChicCameraConfigManager.findConfig()

    override fun getRenderer(): CameraDialogChain = dialogManager

    /**
     * Built lazily because its page listener calls back into this activity; it is also returned by
     * getRenderer.
     */
    private val dialogManager by lazy {
        createDialogManager()
    }
    private var cameraFragment: BaseChicCameraFragment? = null
    private var moreCameraFragment: BaseMoreCameraFragment? = null
    /**
     * Last camera scale and corner radius written by applyScale, kept so that a freshly created
     * camera fragment starts with the panel's current shrink.
     */
    private var cameraScale = 1f
    private var cornerRadius = 0f
    private var scaleAnimator: ValueAnimator? = null
    private var excludeTouchArea: RectF? = null
    /**
     * Picks the slide direction for the next camera swap: true slides in from the right, false
     * from the left, and null means no animation.
     */
    private var slideRight: Boolean? = null
    private var rootLayout: InterceptRelativeLayout? = null
    /**
     * Is null until the first camera fragment is attached, so every scale write through it is a
     * no-op before then.
     */
    private val cameraLayout: RectFrameLayout?
        get() = cameraFragment?.getCameraContainer()

    /**
     * Handed to applyCurrentConfig, which decides when the camera fragment is rebuilt.
     */
    private val showCameraRunnable = Runnable { showCameraFragment() }
    private var lastBackPressTime: Long = 0L
    private var preInitJob: Job? = null

    protected val cameraViewModel by viewModels<CameraStateViewModel>()

    override val isShakeEnabled: Boolean
        get() = false

    override fun applyMaterial(material: ShopMaterial, fromCapture: Boolean, fromDeepLink: Boolean) {
        applyShopMaterial(material, fromCapture, fromDeepLink)
    }

    /**
     * The material is parked in a static field so that the panel can pick it up; a visible panel
     * refreshes at once, and a hidden one is opened with animation and reads it then.
     */
    override fun selectMaterial(shopMaterial: ShopMaterial) {
        BaseMoreCameraFragment.pendingMaterial = shopMaterial
        if (moreCameraFragment?.isVisible == true) {
            moreCameraFragment?.scheduleMaterialRefresh()
        } else {
            setPreviewEnabled(true, true)
        }
    }

    open fun initRootLayout() {
        rootLayout = findViewById<View>(R.id.activity_root_view) as? InterceptRelativeLayout
        rootLayout?.setOnClickListener(this)
    }

    /**
     * The dialog chain reports page changes: when page 4 is shown, force-update shop materials are
     * downloaded, and on dismiss the bottom panel collapses if checkFirstShow allows it.
     */
    private fun createDialogManager(): CameraDialogChain {
        return CameraDialogChain(this, object : PageStateListener {
            override fun onStateChanged(show: Boolean, page: Int) {
                if (page == 4 && show) {
                    ChicMoreCameraInfoModel.downloadForceUpdateShopMaterials(this@BaseCameraActivity)
                }
            }

            override fun onPageSelected(page: Int) {}

            override fun onDismiss() {
                if (CameraDialogChain.checkFirstShow()) {
                    closeBottomFragment()
                }
            }
        })
    }

    /**
     * Returns whether the previous call came less than interval ms ago, and always records now as
     * the new last time. With interval 2000, calls at t and t+1500 give false, then true.
     */
    @Synchronized
    fun isWithinInterval(interval: Long): Boolean {
        return (System.currentTimeMillis() - lastBackPressTime < interval).also {
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    //是否显示更多相机页面
    private fun isMoreCameraVisible(): Boolean {
        return moreCameraFragment?.isVisible == true
    }

    /**
     * Two back presses within 2 s send the task to the background; a single press only shows the
     * confirm toast.
     */
    private fun handleBackExit() {
        if (isWithinInterval(2000)) {
            // Reset so that a third quick press counts as a first press again.
            lastBackPressTime = 0L
            ToastUtils.cancelToast()
            moveTaskToBack(true)
        } else {
            ToastUtils.showToast(R.string.home_back_confirm_tips)
        }
    }

    /**
     * enabled opens the more-camera panel and disabled hides it; animated decides whether the
     * camera scale eases over 150 ms or jumps.
     */
    override fun setPreviewEnabled(
        enabled: Boolean,
        animated: Boolean
    ) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Looked up by tag when the field is null, so a fragment restored by the FragmentManager
        // is reused rather than duplicated.
        if (moreCameraFragment == null) {
            moreCameraFragment =
                supportFragmentManager.findFragmentByTag("BaseMoreCameraFragment") as? BaseMoreCameraFragment
        }
        if (enabled) {
            if (moreCameraFragment == null) {
                moreCameraFragment = BaseMoreCameraFragment()
            }
            moreCameraFragment?.let {
                fragmentTransaction.replace(R.id.fl_more_camera, it, "BaseMoreCameraFragment")
                // A shown panel may resume; a hidden one is capped at STARTED, so it stops getting
                // resume callbacks but keeps its view.
                fragmentTransaction.setMaxLifecycle(it, Lifecycle.State.RESUMED)
                fragmentTransaction.show(it)
            }
        } else {
            moreCameraFragment?.let {
                fragmentTransaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
                fragmentTransaction.hide(it)
            }
        }
        fragmentTransaction.commit()

        // The panel's height at the bottom of the root layout becomes the excluded touch strip
        // while it is open.
        updateExcludeTouchArea(
            enabled,
            ResourceUtils.getDimension(R.dimen.normal_camera_more_camera_fragment_height)
        )

        // An open panel means scale 0, which shrinks the camera to 0.85; a closed one means 1,
        // which restores full size.
        if (isScaleAnimationSupported()) {
            if (Build.VERSION.SDK_INT >= 24 && animated) {
                animateScale(enabled)
            }

            // Without animation the end value is applied directly and any running animator is
            // stopped, so it cannot overwrite that value.
            if (!animated) {
                applyScale(if (enabled) 0f else 1f)
                scaleAnimator?.cancel()
            }
        }
    }

    open fun closeBottomFragment() {
        cameraFragment?.getBottomFragment()?.collapsePanel()
    }

    open fun applyShopMaterial(
        shopMaterial: ShopMaterial,
        fromCapture: Boolean,
        fromDeepLink: Boolean
    ) {
        cameraViewModel.tipVisibility.setValue(View.INVISIBLE)
        ChicCameraConfigManager.run {
            setCameraFromMaterial(shopMaterial)
            slideRight = fromCapture
            applyCurrentConfig(fromDeepLink, showCameraRunnable)
        }
    }

    /**
     * Runs once the config has been applied: it builds the camera fragment from the config's
     * factory and swaps it into the main slot.
     */
    private fun showCameraFragment() {
        if (config.isSpecialCamera()) {
            setPreviewEnabled(false, false)
        }

        // Zero is also View.VISIBLE, so this call shows the tip again after applyShopMaterial hid
        // it.
        cameraViewModel.cameraState.setValue(0)
        cameraViewModel.tipVisibility.setValue(0)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val newCameraFragment = config.fragmentFactory.getCameraFragment(supportFragmentManager)
        // Slide animations only play when one camera replaces another; the first fragment and
        // special cameras appear without one.
        if (cameraFragment != null && !config.isSpecialCamera()) {
            when (slideRight) {
                true -> fragmentTransaction.setCustomAnimations(
                    R.anim.common_slide_right_in,
                    R.anim.common_slide_left_out
                )
                false -> fragmentTransaction.setCustomAnimations(
                    R.anim.common_slide_left_in,
                    R.anim.common_slide_right_out
                )
                else -> Unit
            }
        }
        // The new fragment gets the current scale, so it matches an open panel without waiting for
        // a new animation.
        newCameraFragment.setCameraScale(cameraScale, cornerRadius)
        fragmentTransaction.replace(R.id.fl_chic_camera, newCameraFragment)
        cameraFragment = newCameraFragment
        fragmentTransaction.commit()

        // Posted to the main thread so the listener runs after this call returns rather than in
        // the middle of the transaction setup.
        MainThreadUtils.post(Runnable {
            config.chicCameraListener.onActivityReady(this)
        })
    }

    /**
     * Example: with the panel open, a 2000 px tall root and a 600 px panel, the excluded area is
     * RectF(0, 1400, width, 2000).
     */
    private fun updateExcludeTouchArea(isPreviewLayoutOpen: Boolean, panelHeight: Float) {
        rootLayout?.run {
            val area = if (isPreviewLayoutOpen) {
                // Before layout the height is 0, and the exclusion is then left exactly as it was.
                if (height == 0) {
                    return@run
                }
                RectF(0f, height - panelHeight, width.toFloat(), height.toFloat()).also {
                    excludeTouchArea = it
                }
            } else {
                null
            }
            setExcludeTouchArea(area)
        }
    }

    private val scaleUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        applyScale(animation.animatedValue as Float)
    }

    /**
     * isAnimOut true animates the scale from 1 to 0 (the camera shrinks), and false from 0 to 1;
     * any running animation is cancelled first.
     */
    private fun animateScale(isAnimOut: Boolean) {
        scaleAnimator?.cancel()
        val scaleAnim = (if (isAnimOut) ValueAnimator.ofFloat(
            1f,
            0f
        ) else ValueAnimator.ofFloat(0f, 1f)).setDuration(150)
        scaleAnimator = scaleAnim
        scaleAnim.addUpdateListener(scaleUpdateListener)
        scaleAnimator?.start()
    }

    private fun isScaleAnimationSupported(): Boolean {
        return "M1 E" != Build.MODEL
                && "Meizu S6" != Build.MODEL
                && ("PRO 7-H" != Build.MODEL)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /**
     * Maps scale 0..1 linearly to a size of 0.85..1 and a radius of 22dp..0. For example, 0.5
     * gives 0.925 and an 11dp radius in px.
     */
    private fun applyScale(scale: Float) {
        cameraScale = 0.85f + ((1f - 0.85f) * scale)
        cameraLayout?.scaleX = cameraScale
        cameraLayout?.scaleY = cameraScale
        cornerRadius = (1 - scale) * DimenUtils.dpToPx(22f)
        cameraLayout?.cornerRadius = cornerRadius.toInt()
        cameraLayout?.invalidate()
    }

    /**
     * While the view model is busy or enabled, every touch is consumed and none reaches the views
     * or GuideViewHelper.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (cameraViewModel.isBusy || cameraViewModel.isEnabled) {
            return true
        }
        GuideViewHelper.updateTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The checks run in priority order: throttle, busy or blocked state, open dialog, open panel,
     * the camera fragment's own back handling, then the shop screen or exit.
     */
    override fun onBackPressed() {
        if (BaseActivity.shouldThrottle(200)) {
            return
        }

        if (cameraViewModel.isBusy || cameraViewModel.isInteractionBlocked) {
            return
        }

        // An open dialog only gets dismissed; this press goes no further.
        if (dialogManager.isCurrentShowing(this)) {
            dialogManager.dismissCurrent(this)
            return
        }

        if (isMoreCameraVisible()) {
            setPreviewEnabled(false, true)
            return
        }

        if (cameraFragment?.onBackPressed() == true) {
            return
        }

        if (LotusServices.getService(ModuleShopApi::class.java).isExistShopActivity()) {
            LotusServices.getService(ModuleShopApi::class.java).goShopActivity(this)
        } else {
            handleBackExit()
        }
    }

    /**
     * A click on the root view, outside its children, closes an open panel with animation.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.activity_root_view) {
            if (isMoreCameraVisible()) {
                setPreviewEnabled(false, true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded so that a second register call cannot fail for an activity already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        MeituPush.releaseLazyInit4TurnOn(PushChannel.HUA_WEI)
        NavigationBarUtils.setImmersiveMode(this, true, false)
        setContentView(R.layout.activity_base_camera)
        initRootLayout()
        // A new screen has no camera fragment yet: it shows one for the config already applied too.
        if (!ChicCameraConfigManager.applyCurrentConfig(false, showCameraRunnable)) showCameraFragment()
        preInitCameraDialogManager()
    }

    /**
     * Loads the shop materials on the IO scope, then offers the camera-start dialogs on the main
     * thread; onDestroy cancels the job.
     */
    private fun preInitCameraDialogManager() {
        preInitJob = CoroutineScopes.getIoScope().launch {
            ChicMoreCameraInfoModel.loadData(true)
            // Stops here if onDestroy cancelled the job during loading, so a cleared dialog
            // manager is not fed again.
            ensureActive()
            dialogManager.updateMaterials(ChicMoreCameraInfoModel.getShopMaterials())
            // With the materials known, the camera-start dialogs (force update, VIP free-try tip,
            // new theme) get their turn.
            withContext(Dispatchers.Main) {
                dialogManager.tryShow(this@BaseCameraActivity, true)
            }
        }
    }

    /**
     * Cancels the preload before clearing dialogs, so a pending tryShow cannot show a dialog on a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        preInitJob?.cancel()
        dialogManager.dismissCurrent(this)
        dialogManager.clear()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Hardware shutter keys take a photo only on the plain camera view. With an online effect, the
     * panel or the edit page showing, they get the default handling.
     */
    @Suppress("ComplexCondition")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_CAMERA,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                when {
                    config.isOnlineEffect() -> return super.onKeyDown(keyCode, event)
                    isMoreCameraVisible() -> return super.onKeyDown(keyCode, event)
                    cameraFragment?.getMediaConfirmFragmentIfExists()?.isFragmentActive() == true -> {
                        //处于编辑页
                        return super.onKeyDown(keyCode, event)
                    }
                    // While busy or enabled the key is consumed and does nothing, just as with
                    // touches.
                    cameraViewModel.isBusy || cameraViewModel.isEnabled -> {
                        return true
                    }
                    else -> cameraFragment?.getBottomFragment()?.updateShutterState(keyCode)

                }
                // Handled shutter keys return true so that volume keys do not also change the
                // volume.
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Resolves a requested interface to the part that implements it. Fragment-backed parts are
     * null before the first camera fragment, and unknown interfaces give null.
     */
    override fun getComponent(iface: Class<*>): Any? {
        if (iface == MaterialCameraView::class.java) {
            return this
        }

        if (iface == CameraFragmentView::class.java || iface == CameraHost::class.java) {
            return cameraFragment?.getPreviewFragment()
        }

        if (iface == SaveResultCallback::class.java) {
            return cameraFragment?.getBottomFragment()
        }

        if (iface == AlbumSelectionView::class.java) {
            return cameraFragment?.getVideoFragment()
        }

        if (iface == VideoComponentView::class.java || iface == PreviewView::class.java) {
            return cameraFragment
        }

        if (iface == PermissionCallback::class.java) {
            return permissionHelper
        }

        if (iface == ChicMarker::class.java) {
            return subscribeUIHelper
        }

        if (iface == ChicDialogHost::class.java) {
            return commonUIHelper
        }

        return null
    }

    /**
     * Reached through REORDER_TO_FRONT: the panel closes without animation and the config that
     * launch stored is applied, which may rebuild the camera.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setPreviewEnabled(false, false)
        ChicCameraConfigManager.applyCurrentConfig(false, showCameraRunnable)
    }

    /**
     * A restored panel fragment is hidden again, so the screen always resumes with the camera at
     * full size.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setPreviewEnabled(false, false)
    }

    /**
     * Clears the busy, locked and enabled flags, so touches and shutter keys work again after
     * returning to the screen.
     */
    override fun onResume() {
        super.onResume()
        cameraViewModel.run {
            tipVisibility.setValue(0)
            setBusy(false)
            setLocked(false)
            setEnabled(false)
        }
    }

    /**
     * A visible panel reloads directly; otherwise, only an enabled flag reloads materials in the
     * background for the dialog chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopDataEvent(shopDataEvent: BooleanFlag) {
        if (moreCameraFragment?.isVisible == true) {
            moreCameraFragment?.refreshData(true)
        } else if (shopDataEvent.isEnabled) {
            CoroutineScopes.getIoScope().launch {
                ChicMoreCameraInfoModel.loadData(true)
                dialogManager.updateMaterials(ChicMoreCameraInfoModel.getShopMaterials())
            }
        }
    }

    /**
     * Immersive mode is applied again on each focus gain, since dialogs or other windows can bring
     * the system bars back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            NavigationBarUtils.setImmersiveMode(this, true, false)
        }
    }

}
