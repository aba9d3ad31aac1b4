/*
 * Drives the camera screen's top bar, which holds the more, flash, switch and back buttons. Button
 * visibility flows through LiveData in the activity-scoped CameraStateViewModel rather than being
 * set directly. panelVisibility drives the switch button, bottomVisibility the flash button,
 * previewVisibility the more button and shutterVisibility the back button. cameraState and loading
 * trigger the show/hide and recording hooks. onViewCreated registers the observers first, then
 * bindViews finds the buttons and seeds those LiveData values, and subclasses customise behaviour
 * through the open hooks.
 */
package com.renvozo.chic.basecamera.fragment

import android.hardware.Camera
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.guide.AlbumSelectionView
import com.renvozo.chic.basecamera.guide.CameraActionChecker
import com.renvozo.chic.basecamera.guide.MaterialCameraView
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.PreviewParamsHelper
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.viewmodel.CameraStateViewModel
import com.renvozo.chic.data.bean.setting.SettingParams
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleSettingsApi
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.StatusBarUtils
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.util.res.ResourceUtils

open class BaseTopFragment : OnceStartFragment(), View.OnClickListener {

    /**
     * Scoped to the activity, so this fragment shares camera state with the activity's other
     * fragments.
     */
    protected val cameraViewModel by activityViewModels<CameraStateViewModel>()

    /**
     * Re-resolved on every read: it is the config of the activity's MaterialCameraView, or
     * ChicCameraConfig.instance when resolve returns null, so callers never get null.
     */
    protected val cameraSettings: ChicCameraConfig
        get() = MaterialCameraView.resolve(activity)?.config ?: ChicCameraConfig.instance

    private val cameraConfig: CameraLayoutConfig
        get() = cameraSettings.cameraResourceConfig

    /**
     * These stay null until bindViews runs, and every use of them goes through a safe call.
     */
    protected var moreButton: ImageView? = null
        private set
    protected var flashButton: ImageView? = null
        private set
    protected var switchButton: ImageView? = null
        private set
    protected var backButton: ImageView? = null
        private set
    protected var topDivider: ImageView? = null
        private set

    /**
     * When the shop material needs charging, a retain dialog is shown and the camera state is left
     * unchanged; otherwise the album selection view is told to refresh its data before
     * setCameraState(1, 0) is applied.
     */
    open fun handleBackClick() {
        if (MTSubHelper.needsCharge(cameraSettings.shopMaterial)) {
            handleBackClickWithRetain()
            return
        }
        AlbumSelectionView.COMPANION.resolve(activity)?.notifyDataChanged()
        cameraViewModel.setCameraState(1, 0)
    }

    /**
     * Does nothing without a context. Only the negative button has a listener, which refreshes the
     * album selection and records a confirmation-page exit with the material id and a fixed source
     * label.
     */
    private fun handleBackClickWithRetain() {
        val context = context ?: return
        val builder = AlertDialog.Builder(context)
        builder.setStyle(2)
        builder.setTitleRes(R.string.media_confirm_retain_title)
        builder.setTitleGravity(Gravity.CENTER)
        builder.setPositiveButton(R.string.media_confirm_retain_positive_text, null)
        builder.setNegativeButton(R.string.media_confirm_retain_negative_text) { _, _ ->
            AlbumSelectionView.COMPANION.resolve(activity)?.refreshSelection()
            CameraEventTracker.trackConfirmationPageExit(cameraSettings.resolveMaterialId(), "相册导入")
        }
        builder.create().show()
    }

    /**
     * shutterVisibility feeds the back-button observer, so this passes GONE to setVisibilityState
     * while making the back button visible; showTopControls is the exact inverse.
     */
    protected fun hideTopControls() {
        cameraViewModel.setVisibilityState(View.GONE, true)
        cameraViewModel.shutterVisibility.value = View.VISIBLE
    }

    protected fun showTopControls() {
        cameraViewModel.setVisibilityState(View.VISIBLE, true)
        cameraViewModel.shutterVisibility.value = View.GONE
    }

    /**
     * A null mode is ignored. ON and TORCH share the on icon, and a mode outside the four listed
     * keeps the current icon but is still stored in cameraSettings.state, which bindViews reads
     * back to restore the icon.
     */
    open fun applyFlashMode(flashMode: String?, success: Boolean) {
        flashMode?.let {
            when (flashMode) {
                Camera.Parameters.FLASH_MODE_OFF -> {
                    flashButton?.setImageResource(cameraConfig.flashOffIcon)
                }
                Camera.Parameters.FLASH_MODE_AUTO -> {
                    flashButton?.setImageResource(cameraConfig.flashAutoIcon)
                }
                Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH -> {
                    flashButton?.setImageResource(cameraConfig.flashOnIcon)
                }
            }
            cameraSettings.state = flashMode
        }
    }

    /**
     * Runs for each non-null loading value while not locked; setting bottomVisibility to VISIBLE
     * re-runs the flash availability check through its observer.
     */
    protected open fun onRecordingStateChanged(running: Boolean) {
        cameraViewModel.bottomVisibility.value = View.VISIBLE
    }

    /**
     * A non-open entry point that forwards to the open applyFlashMode, so a subclass override
     * still applies.
     */
    fun setFlashMode(flashMode: String?, success: Boolean) {
        applyFlashMode(flashMode, success)
    }

    /**
     * Read once in observeViewModel; returning true means the loading observer is never registered
     * for this view.
     */
    open fun shouldSkipLockObserver(): Boolean {
        return false
    }

    protected open fun createSettingParams(): SettingParams {
        return SettingParams()
    }

    open fun isFlashAvailable(): Boolean {
        // False when no PreviewView or view model can be resolved from the activity.
        return PreviewView.resolve(activity)?.cameraViewModel?.isFlashSupported() ?: false
    }

    open fun isSwitchAvailable(): Boolean {
        return true
    }

    private fun updateFlashVisibility() {
        flashButton?.visibility = if (isFlashAvailable()) View.VISIBLE else View.GONE
    }

    private fun updateSwitchVisibility() {
        switchButton?.visibility = if (isSwitchAvailable()) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View?) {
        // The click is ignored whenever BaseActivity.shouldThrottle(500L) returns true.
        if (BaseActivity.shouldThrottle(500L)) {
            return
        }
        when (view?.id) {
            R.id.iv_more -> {
                // Sets tipVisibility to 1 before opening settings with the params from the
                // overridable createSettingParams.
                cameraViewModel.tipVisibility.value = 1
                LotusServices.getService(ModuleSettingsApi::class.java)
                        .goSettingsActivity(activity, createSettingParams())
                CameraEventTracker.trackClickSetting()
            }
            R.id.iv_flash -> {
                // The action checker may veto camera controls in the current state
                val actionChecker = CameraActionChecker.resolve(activity)
                if (actionChecker != null && !actionChecker.canOperate()) {
                    return
                }
                PreviewView.resolve(activity)?.previewViewModel?.toggleFlashMode(null, true)
            }

            R.id.iv_switch -> {
                val actionChecker = CameraActionChecker.resolve(activity)
                if (actionChecker != null && !actionChecker.canOperate()) {
                    return
                }
                // A missing controller counts as false; only when toggleCamera returns true is the
                // front-camera setting rewritten as the negation of isAvailable.
                if (PreviewView.resolve(activity)?.previewViewModel?.toggleCamera() ?: false) {
                    cameraSettings.setFrontCamera(!cameraSettings.isAvailable)
                }
            }

            R.id.iv_back -> {
                handleBackClick()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The top bar layout comes from the camera config, so different setups can supply
        // different bars.
        return inflater.inflate(cameraSettings.cameraResourceConfig.topLayout, container, false)
    }

    /**
     * Observers are registered before the views are bound. LiveData delivers to viewLifecycleOwner
     * only once it is started, and by then bindViews has filled in the buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        bindViews(view)
    }

    private fun observeViewModel() {
        cameraViewModel.panelVisibility.observe(viewLifecycleOwner) {
            onSwitchVisibilityChanged(it)
        }
        cameraViewModel.bottomVisibility.observe(viewLifecycleOwner) {
            onFlashVisibilityChanged(it)
        }
        cameraViewModel.previewVisibility.observe(viewLifecycleOwner) {
            onMoreVisibilityChanged(it)
        }
        cameraViewModel.shutterVisibility.observe(viewLifecycleOwner) {
            onBackVisibilityChanged(it)
        }
        cameraViewModel.cameraState.observe(viewLifecycleOwner) {
            onRecordModeChanged(it)
        }
        if (!shouldSkipLockObserver()) {
            cameraViewModel.loading.observe(viewLifecycleOwner) {
                onLockStateChanged(it)
            }
        }
    }

    /**
     * A VISIBLE value is re-checked against isSwitchAvailable, so an unavailable switch stays
     * GONE; other values are copied as they are, and null leaves the button untouched.
     */
    private fun onSwitchVisibilityChanged(visibility: Int?) {
        if (visibility == View.VISIBLE) {
            updateSwitchVisibility()
        } else {
            switchButton?.visibility = visibility ?: return
        }
    }

    /**
     * Follows the same rule, gated by isFlashAvailable: a VISIBLE emission on a device without
     * flash support yields GONE.
     */
    private fun onFlashVisibilityChanged(visibility: Int?) {
        if (visibility == View.VISIBLE) {
            updateFlashVisibility()
        } else {
            flashButton?.visibility = visibility ?: return
        }
    }

    private fun onMoreVisibilityChanged(visibility: Int?) {
        moreButton?.visibility = visibility ?: return
    }

    private fun onBackVisibilityChanged(visibility: Int?) {
        backButton?.visibility = visibility ?: return
    }

    /**
     * State 2 hides the top controls and state 1 shows them; null or any other value changes
     * nothing.
     */
    private fun onRecordModeChanged(cameraState: Int?) {
        if (cameraState == 2) {
            hideTopControls()
        } else if (cameraState == 1) {
            showTopControls()
        }
    }

    /**
     * Does nothing while the view model reports locked, and a null loading value is dropped before
     * it reaches the hook.
     */
    private fun onLockStateChanged(loading: Boolean?) {
        if (cameraViewModel.isLocked()) {
            return
        }
        onRecordingStateChanged(loading ?: return)
    }

    open fun bindViews(view: View) {
        // On full-display screens the root gets top padding equal to the status bar height, and a
        // top margin of half the preview extra height (for example, 200 px of extra height gives a
        // 100 px margin).
        val moreParams = view.layoutParams as ViewGroup.MarginLayoutParams
        if (DisplayUtils.isFullDisplayScreen()) {
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
            moreParams.topMargin = PreviewParamsHelper.getExtraHeight(cameraSettings.previewParamsConfig) / 2
        }
        moreButton = view.findViewById(R.id.iv_more)
        flashButton = view.findViewById(R.id.iv_flash)
        switchButton = view.findViewById(R.id.iv_switch)
        backButton = view.findViewById(R.id.iv_back)
        topDivider = view.findViewById(R.id.iv_video_top_divider)

        // Each button gets the preview config's top margin; assigning layoutParams back makes the
        // view pick up the changed margin.
        moreButton?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = cameraSettings.previewParamsConfig.topMargin
            it.layoutParams = params
            it.setImageResource(cameraConfig.settingIcon)
            it.setOnClickListener(this)
        }
        flashButton?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = cameraSettings.previewParamsConfig.topMargin
            it.layoutParams = params
            it.setOnClickListener(this)
        }
        switchButton?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = cameraSettings.previewParamsConfig.topMargin
            it.layoutParams = params
            it.setImageResource(cameraConfig.switchIcon)
            it.setOnClickListener(this)
        }
        backButton?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = cameraSettings.previewParamsConfig.topMargin
            it.layoutParams = params
            it.setOnClickListener(this)
            // Back starts hidden and appears only when shutterVisibility emits VISIBLE, as it does
            // in hideTopControls.
            it.visibility = View.GONE
        }

        // Restores the stored flash icon, then seeds the visibility LiveData so that the observers
        // set the initial state of the flash, switch and more buttons.
        applyFlashMode(cameraSettings.state, false)
        cameraViewModel.bottomVisibility.value = if (isFlashAvailable()) View.VISIBLE else View.GONE
        cameraViewModel.panelVisibility.value = if (isSwitchAvailable()) View.VISIBLE else View.GONE
        cameraViewModel.previewVisibility.value = View.VISIBLE

        // Colors the top bar areas to make the layout visible while debugging
        if (AppSwitches.isCameraUiDebug()) {
            view.setBackgroundColor(ResourceUtils.getColor(R.color.alert_positive_button_bg))
            moreButton?.setBackgroundColor(ResourceUtils.getColor(R.color.black_40))
            val debugUiView = view.findViewById<View>(R.id.test_ui)
            // The debug view is optional; its margin and a height of a quarter of the remaining
            // bottom height apply only when it exists with margin params.
            val debugUiParams = debugUiView?.let { it.layoutParams } as? ViewGroup.MarginLayoutParams
            if (debugUiParams != null) {
                debugUiParams.topMargin = cameraSettings.previewParamsConfig.topMargin
                debugUiParams.height = PreviewParamsHelper.getRemainingBottomHeight(cameraSettings.previewParamsConfig) / 4
            }
            debugUiView?.setBackgroundColor(ResourceUtils.getColor(R.color.color_47A5FF))
        }
    }

}
