/*
 * Hosts the camera preview on top of SimpleCameraFragment. It inflates the layout named by the
 * current ChicCameraConfig and binds its views. Once the root view has a height, it positions a
 * clip container and a preview area around the preview box. previewViewModel provides the camera
 * session and the view model, and receives this fragment and captureViewModel as camera state
 * callbacks. The activity-scoped recordViewModel drives the record timer and its blinking dot, and
 * the zoom label writes the current zoom back into the config so syncZoomRatio can restore it.
 * Face results are throttled, delayed shots go through DelayShotHelper, and the first resume
 * requests the camera permission if it is missing.
 */
package com.renvozo.chic.basecamera.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.guide.CameraFragmentView
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.guide.SaveResultCallback
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.DelayShotHelper
import com.renvozo.chic.basecamera.helper.EffectConfigHelper
import com.renvozo.chic.basecamera.helper.PreviewParamsHelper
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.viewmodel.BasePreviewViewModel
import com.renvozo.chic.basecamera.viewmodel.CameraMakeupViewModel
import com.renvozo.chic.basecamera.viewmodel.CameraStateViewModel
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.glide.transformation.BottomCropTransformation
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.utils.TaggedViewInflater
import com.renvozo.chic.utils.WindowSecureHelper
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.widget.GrilleView
import com.renvozo.library.ai.ImageHubManager
import com.renvozo.library.chic.camera.CameraSession
import com.renvozo.library.chic.camera.config.CameraConfig
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import com.renvozo.library.chic.camera.engine.CameraConfigs
import com.renvozo.library.chic.camera.simplecamera.SimpleCameraFragment
import com.renvozo.library.chic.camera.simplecamera.SimpleCameraViewModel
import com.renvozo.library.media.camera.MTCameraLayout
import com.renvozo.library.media.camera.util.task.NamedTask
import com.renvozo.library.media.core.config.CameraFacing
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData
import com.renvozo.library.permissions.PermissionRequester
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult

open class BasePreviewFragment : SimpleCameraFragment(), CameraFragmentView {

    /**
     * These views are null until bindViews runs. Subclasses can read them, but only this class
     * assigns them.
     */
    protected var recordTimeLayout: LinearLayout? = null
        private set
    protected var recordTimeView: TextView? = null
        private set
    protected var redPointView: View? = null
        private set
    /**
     * previewClipContainer gets margins in setClipContainerMargins and a clip tag in
     * updateClipTag, and it hosts the DelayShotHelper.
     */
    private var previewClipContainer: ViewGroup? = null
    protected var previewBgImage: ImageView? = null
        private set
    protected var previewMaskImage: ImageView? = null
        private set
    protected var previewArea: FrameLayout? = null
        private set
    private var previewProgress: ImageView? = null
    private var grilleView: GrilleView? = null
    private var zoomView: TextView? = null

    /**
     * Created on the first startRecordBlink, reused afterwards, and cancelled and cleared in
     * onDestroyView.
     */
    private var recordBlinkAnimator: ValueAnimator? = null

    /**
     * Becomes true at the end of the first completed layoutPreview. It lets
     * updateGrilleVisibility(false) change the grid only after the preview has been positioned.
     */
    private var __previewLaidOut: Boolean = false

    /**
     * previewViewModel and captureViewModel are scoped to this fragment; recordViewModel is scoped
     * to the activity, so other fragments of the same activity share it.
     */
    private val previewViewModel by viewModels<BasePreviewViewModel>()
    private val captureViewModel by viewModels<CameraMakeupViewModel>()
    protected val recordViewModel by activityViewModels<CameraStateViewModel>()

    /**
     * Calls findConfig on every read instead of caching, so each access sees whatever config
     * findConfig returns at that moment.
     */
    protected val chicCameraConfig: ChicCameraConfig
        get() = ChicCameraConfigManager.findConfig()

    private val cameraLayoutConfig: CameraLayoutConfig
        get() = chicCameraConfig.cameraResourceConfig

    private var delayShotHelper: DelayShotHelper? = null

    override fun getCameraConfig(): CameraConfig {
        return chicCameraConfig
    }

    open fun bindViews(rootView: View) {
        previewClipContainer = rootView.findViewById(R.id.preview_clip_container)
        grilleView = rootView.findViewById(R.id.camera_grille_view)
        previewArea = rootView.findViewById(R.id.fl_preview_area)
        previewProgress = rootView.findViewById(R.id.iv_preview_progress)
        previewBgImage = rootView.findViewById(R.id.iv_preview_bg)
        previewMaskImage = rootView.findViewById(R.id.v_camera_preview_mask_bg)
        recordTimeLayout = rootView.findViewById(R.id.ll_record_time)
        recordTimeView = rootView.findViewById(R.id.tv_record_time)
        redPointView = rootView.findViewById(R.id.v_red_point)
        zoomView = rootView.findViewById(R.id.tv_zoom)
        // The background loads only when previewBackground is non-zero, and
        // BottomCropTransformation crops it from the bottom.
        previewBgImage?.let {
            if (cameraLayoutConfig.previewBackground != 0) {
                GlideExt.getRequestManager(this)?.load(cameraLayoutConfig.previewBackground)
                    ?.apply(RequestOptions().transform(BottomCropTransformation()))
                    ?.into(it)
            }
        }
        // Posted so it runs after the current layout pass; layoutPreview keeps reposting itself
        // while the root height is still 0.
        rootView.post {
            layoutPreview(rootView)
        }
        if (AppSwitches.isCameraUiDebug()) {
            previewClipContainer?.setBackgroundColor(ResourceUtils.getColor(R.color.black_10))
        }
    }

    override fun setCameraPreviewVisible(cameraPreviewVisible: Boolean) {
        // The rotation animator is created once (0 to 360 degrees every 1100 ms, linear, repeating
        // forever). Hiding the progress cancels the animator but keeps it for the next show.
        // isCameraReady reads this view's visibility.
        if (cameraPreviewVisible) {
            previewProgress?.run {
                visibility = View.VISIBLE
                if (progressAnimator == null) {
                    progressAnimator = ObjectAnimator.ofFloat(
                        this,
                        "rotation",
                        0F,
                        360f
                    ).apply {
                        interpolator = LinearInterpolator()
                        repeatCount = ValueAnimator.INFINITE
                        duration = 1100
                    }
                }
            }
            progressAnimator?.start()
        } else {
            progressAnimator?.cancel()
            previewProgress?.run {
                visibility = View.GONE
            }
        }
    }

    protected open fun observeRecordState() {
        // VISIBLE shows the timer, resets it to 00:00 and starts the blink. INVISIBLE or GONE
        // applies that visibility, resets the text and cancels the blink. Any other value is
        // ignored.
        recordViewModel.switchVisibility.observe(viewLifecycleOwner) { visiable ->
            when {
                visiable == View.VISIBLE -> {
                    recordTimeLayout?.visibility = visiable
                    recordTimeView?.text = "00:00"
                    startRecordBlink()
                }

                visiable == View.INVISIBLE || visiable == View.GONE -> {
                    recordTimeLayout?.visibility = visiable
                    recordTimeView?.text = "00:00"
                    recordBlinkAnimator?.cancel()
                }
            }
        }
    }

    @IdRes
    override fun getLayoutResId(): Int = R.id.camera_layout

    @IdRes
    override fun getFocusViewId(): Int = R.id.focus_view

    open fun isGrilleVisible(): Boolean {
        return CameraPrefs.isShowGrilleView
    }

    override fun onRenderDataReady(renderData: FrameData?) {
        chicCameraConfig.chicCameraListener.onRenderArchReady(renderData)
    }

    override fun onFilterChanged(filterName: String, isFilterEffect: Boolean) {
        PreviewView.resolve(activity)?.applyFilter(filterName, isFilterEffect)
    }

    /**
     * Refreshes the zoom label without forcing it visible.
     */
    override fun onExposureChanged2(value: Float) {
        super.onExposureChanged2(value)
        updateZoomViewValue()
    }

    open fun setPreviewAreaMargins(
        rootView: View,
        previewParams: PreviewParamConfig,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int
    ) {
        // The cast assumes previewArea's layout params are MarginLayoutParams and throws
        // otherwise. Reassigning layoutParams makes the view lay out again.
        previewArea?.let { previewArea ->
            (previewArea.layoutParams as ViewGroup.MarginLayoutParams).let { lp ->
                lp.leftMargin = leftMargin
                lp.rightMargin = rightMargin
                lp.topMargin = topMargin
                lp.bottomMargin = bottomMargin
                previewArea.layoutParams = lp
            }
        }
        // Passing true refreshes the grid even before __previewLaidOut is set, because this runs
        // inside layoutPreview before the flag changes.
        updateGrilleVisibility(true)
    }

    /**
     * refreshCamera and onTorchChanged call this to reach the session's operator.
     */
    override fun createCameraSession(): CameraSession {
        return previewViewModel.cameraControlPanel
    }

    override fun onCameraDestroy() {
        SaveResultCallback.resolve(activity)?.onReset()
    }

    /**
     * Inflates a tagged toast into previewArea with a 3000 ms argument and sets the text only if
     * the result is a TextView. The guide flag is cleared even when there is no previewToast.
     */
    protected open fun showPreviewToast() {
        chicCameraConfig.shopMaterial?.previewToast?.let {
            (TaggedViewInflater.inflateTaggedView(
                activity,
                previewArea,
                R.layout.base_preview_toast_layout,
                "PREVIEW_TOAST",
                3000L
            ) as? TextView)?.apply {
                text = it
            }
        }
        recordViewModel.setNeedPreviewToastGuide(false)
    }

    override fun onTorchChanged(enable: Boolean) {
        super.onTorchChanged(enable)
        // When the torch turns on, ImageHubManager is attached to the session hub using share data
        // from cameraParams; the same singleton is released in onDestroy.
        if (enable) {
            ImageHubManager.getInstance().attach(
                createCameraSession().operator?.hub,
                previewViewModel.cameraParams?.createShareData()
            )
            if (recordViewModel.isNeedPreviewToastGuide) {
                showPreviewToast()
            }
        }
        // Runs whether the torch is on or off, and passing true makes the zoom label visible.
        updateZoomViewValue(true)
    }

    /**
     * Uses the same field that updateZoomViewValue wrote, chosen by face detection support, so
     * onReady restores the last zoom. A value of 0 means none was stored and is skipped. For
     * example, with scaleRatio 1.5 and no face detection, this calls setZoom(1.5).
     */
    protected open fun syncZoomRatio() {
        val target = if (getViewModel().isFaceDetectSupported()) {
            chicCameraConfig.sizeRatio
        } else {
            chicCameraConfig.scaleRatio
        }
        if (target != 0F) {
            getViewModel().setZoom(target)
        }
    }

    override fun isCameraReady(): Boolean {
        return previewProgress?.visibility == View.VISIBLE
    }

    open fun setClipContainerMargins(
        rootView: View,
        previewParams: PreviewParamConfig,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int
    ) {
        previewClipContainer?.let { clipContainer ->
            (clipContainer.layoutParams as ViewGroup.MarginLayoutParams).let { lp ->
                lp.leftMargin = leftMargin
                lp.rightMargin = rightMargin
                lp.topMargin = topMargin
                lp.bottomMargin = bottomMargin
                clipContainer.layoutParams = lp
            }
        }

        // The clip container is made visible only here, so it stays hidden until the first layout
        // pass has run.
        previewClipContainer?.run { visibility = View.VISIBLE }
    }

    override fun setPreviewBackground(drawable: Drawable) {
        previewMaskImage?.background = drawable
    }

    fun updateClipTag(boxInset: Rect, id: Int) {
        // Tag format is "clipAll,top,bottom,left,right,id". This is not Rect's left, top, right,
        // bottom order, and each inset passes through DimenUtils.pxToDp; ClipRelativeLayout turns
        // it back into px.
        previewClipContainer?.tag =
            "clipAll,${DimenUtils.pxToDp(boxInset.top)},${DimenUtils.pxToDp(boxInset.bottom)},${DimenUtils.pxToDp(boxInset.left)},${DimenUtils.pxToDp(boxInset.right)},${id}"
        // Invalidates so the container redraws with the clip described by the new tag.
        previewClipContainer?.invalidate()
    }

    override fun onCameraReleased() {
        super.onCameraReleased()
        // The zoom label stays hidden until updateZoomViewValue(true) runs again, for example from
        // onTorchChanged.
        zoomView?.visibility = View.GONE
    }

    override fun onReady() {
        super.onReady()
        syncZoomRatio()
    }

    open fun updateZoomViewValue(show: Boolean = false) {
        if (show) {
            zoomView?.visibility = View.VISIBLE
        }
        // Stores the zoom in sizeRatio when face detection is supported and in scaleRatio
        // otherwise, which is the pair syncZoomRatio reads. The label uses one decimal in the
        // default locale, so a zoom of 1.46 shows as 1.5x.
        val zoom = getViewModel().getCurrentZoom()
        if (getViewModel().isFaceDetectSupported()) {
            chicCameraConfig.sizeRatio = zoom
        } else {
            chicCameraConfig.scaleRatio = zoom
        }
        zoomView?.text = "%.1fx".format(zoom)
    }

    override fun onMirrorChanged(isMirror: Boolean) {
        // The loading flag and extraInfo.enabled both follow face detection support, and
        // refreshCamera then queues the effect config again.
        recordViewModel.loading.setValue(getViewModel().isFaceDetectSupported())
        previewViewModel.cameraParams?.extraInfo?.enabled = getViewModel().isFaceDetectSupported()
        refreshCamera()
    }

    private var progressAnimator: ValueAnimator? = null

    /**
     * The elvis expression reuses an existing animator; otherwise it creates an alpha animation
     * from 1 to 0 over 750 ms that reverses forever, so the dot fades out and back in every 1.5 s.
     */
    private fun startRecordBlink() {
        recordBlinkAnimator ?: ValueAnimator.ofFloat(
            1f,
            0f
        ).apply {
            setDuration(750)
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animation ->
                redPointView?.alpha =
                    (animation.animatedValue as Float)
            }
        }.also { recordBlinkAnimator = it }
        recordBlinkAnimator?.start()
    }

    override fun refreshCamera() {
        // Nothing is scheduled when operator is null. Otherwise applyCameraConfig runs only when
        // the operator executes the named task.
        createCameraSession().operator?.setDetectCallback(object :
            NamedTask("applyEffect") {
            override fun execute() {
                EffectConfigHelper.applyCameraConfig(
                    false,
                    chicCameraConfig,
                    previewViewModel.cameraParams
                )
            }
        })
    }

    override fun onCameraResume() {
        captureViewModel.applyMakeupValues()
    }

    override fun onCameraPause() {
        SaveResultCallback.resolve(activity)?.dismissProgress()
    }

    override fun onCaptureFailed(captureTime: Long, msg: String) {
        recordTimeView?.run {
            // Converts milliseconds to mm:ss. For example, 75000 gives m=1 and s=15, shown as
            // "01:15". Minutes have no cap, so 6000000 shows as "100:00".
            val m = captureTime / 1000 / 60
            val s = captureTime / 1000 % 60
            text = String.format("%02d:%02d", m, s)
        }
        SaveResultCallback.resolve(activity)?.onProgressUpdate(captureTime, msg)
    }

    protected fun updateGrilleVisibility(focus: Boolean) {
        // With focus false this does nothing until layoutPreview has finished. INVISIBLE rather
        // than GONE keeps the grid's layout space.
        if (focus || __previewLaidOut) {
            grilleView?.run {
                visibility = if (isGrilleVisible()) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun setFilterSelection(id: Int, callback: DelayShotHelper.Callback?) {
        // Created lazily against the clip container and then reused. If the container is null, no
        // helper exists and start is not called.
        if (delayShotHelper == null) {
            previewClipContainer?.run {
                delayShotHelper =
                    DelayShotHelper(activity, this)
            }
        }
        delayShotHelper?.start(id, callback)
    }

    override fun onRelease() {
        super.onRelease()
        delayShotHelper?.cancel()
    }

    override fun checkCameraPermission(granted: (() -> Unit)?): Boolean {
        // With the camera permission granted, returns true without registering a callback.
        if (PermissionCallback.resolve(activity)?.isCameraPermissionGranted == true) {
            return true
        } else {
            // The callback forwards the returned permissions to onRequestPermissionsResult with
            // request code 0, then invokes granted. The method returns false when the permission
            // is missing or PermissionCallback cannot be resolved.
            PermissionCallback.resolve(activity)?.requestCameraPermission { permissions, _ ->
                onRequestPermissionsResult(
                    0,
                    permissions.toTypedArray(),
                    intArrayOf(PackageManager.PERMISSION_GRANTED)
                )
                granted?.invoke()
            }
            return false
        }
    }

    /**
     * The clip container gets each margin plus 2 px, and the preview area gets each margin plus
     * the matching box inset. With the values layoutPreview passes, the insets cancel out, so the
     * preview area's top margin equals getTopFragmentOffset.
     */
    open fun applyPreviewLayout(
        rootView: View,
        previewParams: PreviewParamConfig,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        setClipContainerMargins(
            rootView,
            previewParams,
            left + 2,
            top + 2,
            right + 2,
            bottom + 2
        )
        setPreviewAreaMargins(
            rootView,
            previewParams,
            left + previewParams.previewBoxInset.left,
            top + previewParams.previewBoxInset.top,
            right + previewParams.previewBoxInset.right,
            bottom + previewParams.previewBoxInset.bottom
        )
    }

    /**
     * Limits the permission check in onResume to the first resume of this fragment instance.
     */
    private var firstResume = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is passed as both arguments of bind; nothing is bound when the activity is
        // null.
        activity?.let { activity ->
            previewViewModel.interfaceHelper.bind(activity, activity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout comes from cameraLayoutConfig, so the config decides which preview layout is
        // inflated.
        return inflater.inflate(cameraLayoutConfig.previewLayout, container, false)
    }

    override fun onDestroyView() {
        // Both animators are cleared so the next view creates new ones bound to the new views.
        progressAnimator?.cancel()
        progressAnimator = null
        recordBlinkAnimator?.cancel()
        recordBlinkAnimator = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending delayed shot is cancelled here as well as in onStop and onRelease.
        delayShotHelper?.cancel()
        ImageHubManager.getInstance().release()
    }

    open fun layoutPreview(rootView: View) {
        // Wait until the root view has been measured
        if (rootView.height == 0) {
            rootView.post {
                layoutPreview(rootView)
            }
            return
        }
        // Example: root height 2000, topFragmentHeight 1200, offset 300, inset top 20 and bottom
        // 30 give topMargin 280 and bottomMargin 2000-280-1200-30-20=470. The preview area then
        // gets a top margin of 300 and a bottom margin of 500, leaving exactly 1200 px of height.
        val previewParams = chicCameraConfig.previewParamsConfig
        val topFragmentHeight = PreviewParamsHelper.getTopFragmentHeight(previewParams)
        val topMargin = PreviewParamsHelper.getTopFragmentOffset(previewParams) - previewParams.previewBoxInset.top
        val bottomMargin =
            rootView.height -
                    topMargin -
                    topFragmentHeight -
                    previewParams.previewBoxInset.bottom -
                    previewParams.previewBoxInset.top

        // The horizontal margins come from previewParams.topMargin and bottomMargin minus the left
        // and right insets; applyPreviewLayout adds the insets back.
        applyPreviewLayout(
            rootView,
            previewParams,
            previewParams.topMargin - previewParams.previewBoxInset.left,
            topMargin,
            previewParams.bottomMargin - previewParams.previewBoxInset.right,
            bottomMargin
        )
        __previewLaidOut = true
    }

    override fun isAutoResume(): Boolean {
        return false
    }

    override fun onViewCreated(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        // Order matters. initLayout receives the camera layout first, captureViewModel is
        // registered as a callback before this fragment, bindViews posts layoutPreview, and the
        // observer uses viewLifecycleOwner, which exists only after onCreateView.
        super.onViewCreated(rootView, savedInstanceState)
        initLayout(rootView.findViewById<MTCameraLayout>(R.id.camera_layout))
        previewViewModel.addCameraStateCallback(captureViewModel)
        previewViewModel.addCameraStateCallback(this)
        bindViews(rootView)
        observeRecordState()
    }

    override fun onResume() {
        super.onResume()
        // FLAG_SECURE follows whether the current shop material needs charging, and it is
        // re-evaluated on every resume.
        WindowSecureHelper.INSTANCE.setSecureFlag(
            activity,
            MTSubHelper.needsCharge(
                chicCameraConfig.shopMaterial
            )
        )
        if (firstResume) {
            firstResume = false
            if (!PermissionRequester.isGranted(requireContext(), Manifest.permission.CAMERA)) {
                checkCameraPermission(null)
            }
        }
        // Passing false updates the grid only if layoutPreview has already run, so any change to
        // the grid preference is picked up on return.
        updateGrilleVisibility(false)
        CameraEventTracker.startPage("camera")
        CameraEventTracker.trackStartPreviewCamera(
            chicCameraConfig.resolveMaterialId(),
            chicCameraConfig.cameraButtonConfig.mode
        )
    }

    override fun onPause() {
        super.onPause()
        CameraEventTracker.endPage("camera")
    }

    override fun onStop() {
        super.onStop()
        // Cancels any pending delayed shot when the fragment stops.
        delayShotHelper?.cancel()
    }

    override fun onFaceResult(result: MTFaceResult?) {
        // Forward face results at most once every 200 ms
        val curTime = System.currentTimeMillis()
        // lastFaceTime 0 lets the first result through. With results at 1000 and 1150 ms the
        // second is dropped (150 < 200), and one at 1210 passes. Dropped results are never
        // delivered later.
        if (curTime - lastFaceTime < 200L && lastFaceTime > 0) {
            return
        }
        lastFaceTime = curTime
        PreviewView.resolve(activity)?.onFaceDetected(result)
    }

    private var lastFaceTime = 0L

    override fun getViewModel(): SimpleCameraViewModel {
        return previewViewModel
    }

    override fun getRenderBridge(): CameraFacing {
        // Builds a new CameraFacing on every call from the camera config's availability and state,
        // the common config and a true flag.
        return CameraConfigs.createHubParams(
            getCameraConfig().isAvailable,
            getCommonConfig(),
            getCameraConfig().state,
            true
        )
    }
}
