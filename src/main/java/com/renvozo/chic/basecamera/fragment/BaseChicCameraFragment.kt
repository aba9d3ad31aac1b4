/*
 * Hosts a camera screen built from child fragments (a preview or video fragment, plus top, bottom
 * and media-confirm fragments) placed into fixed containers of a layout taken from the config that
 * configType selects. For special cameras, onViewCreated first shows an inflated guide with a skip
 * button and runs a HandlerChain; its completion, or the skip button, builds the child fragments
 * and hides the guide. Otherwise the child fragments are built at once. showConfirmResult and
 * setPreviewEnabled swap between the capture fragment and the confirm fragment inside single
 * transactions, capping the hidden one at STARTED and the shown one at RESUMED. Both also write
 * state codes into the activity-scoped CameraStateViewModel.
 */
package com.renvozo.chic.basecamera.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseConfirmActivity
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.guide.VideoComponentView
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.online.config.isVideoTheme
import com.renvozo.chic.basecamera.task.VideoCheckTaskHandler
import com.renvozo.chic.basecamera.viewmodel.BasePreviewViewModel
import com.renvozo.chic.basecamera.viewmodel.CameraStateViewModel
import com.renvozo.chic.interceptor.HandlerChain
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.FileUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.chic.widget.RectFrameLayout
import com.renvozo.library.chic.camera.simplecamera.SimpleCameraViewModel
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import kotlinx.coroutines.launch

/**
 * 通用相机 fragment
 */
open class BaseChicCameraFragment : OnceStartFragment(), PreviewView, View.OnClickListener,
    VideoComponentView {

    /**
     * Scoped to the host activity, so the cameraState codes written here (0, 3 and 5) are seen by
     * every fragment of that activity that reads this view model.
     */
    protected val viewModel: CameraStateViewModel by activityViewModels()

    /**
     * The child fragment fields are set only by the show methods when initView runs, so getters
     * such as getCameraViewModel return null before then.
     */
    private var previewFragment: BasePreviewFragment? = null
    private var videoFragment: BaseVideoFragment? = null
    private var topFragment: BaseTopFragment? = null
    private var bottomFragment: BaseBottomFragment? = null
    private var cameraContainer: RectFrameLayout? = null

    private var rootView: View? = null
    private var guideContainer: View? = null
    private var skipButton: View? = null

    private var videoPlayComponent: VideoPlayComponent? = null
    private val mVideoPlayManager: VideoPlayManager by lazy { VideoPlayManager() }
    /**
     * Created on the first showConfirmResult and kept, so later confirmations show and hide this
     * same instance instead of replacing it.
     */
    private var mediaConfirmFragment: BaseMediaConfirmFragment? = null

    /**
     * 是否正在引导页中
     */
    private var isInGuide: Boolean = false

    /*相机放大相关*/
    private var cameraRadiusScale: Float = 0.toFloat()
    /**
     * Read only in setupCameraContainer during onViewCreated, so setCameraScale must be called
     * before the view is created for these values to apply.
     */
    private var cameraScale = 1f

    /**
     * The stub is looked up through the rootView field rather than the parameter; this works
     * because onViewCreated assigns rootView before calling this method.
     */
    private fun initGuideView(rootView: View) {
        val guideContainerStub = this.rootView?.findViewById<ViewStub>(R.id.guide_container_stub)
        guideContainerStub?.run {
            if (guideLayoutRes != 0) {
                layoutResource = guideLayoutRes
            }
            guideContainer = inflate()
        }
        // With a non-null root, View.inflate attaches the skip layout to guide_container and
        // returns that container, so tv_skip is then searched inside it.
        val root = View.inflate(
            rootView.context, R.layout.guide_skip_button_layout,
            guideContainer!!.findViewById<ViewGroup>(R.id.guide_container)
        )
        skipButton = root!!.findViewById(R.id.tv_skip)
        // On full-display screens the skip button's top margin is set to 44dp; otherwise the
        // layout's own margin stays.
        val displayHeight = DisplayUtils.isFullDisplayScreen()
        if (displayHeight && skipButton?.layoutParams is ViewGroup.MarginLayoutParams) {
            (skipButton?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                DimenUtils.dpToPx(44f)
        }
        skipButton?.setOnClickListener(this)
    }

    /**
     * Each show method asks the config's fragment factory for a fragment through
     * childFragmentManager and replaces the container's content in its own committed transaction.
     */
    private fun showBottomFragment() {
        val transaction = childFragmentManager.beginTransaction()
        bottomFragment = config.fragmentFactory.getBottomFragment(childFragmentManager)
        transaction.replace(R.id.fl_bottom, bottomFragment!!)
        transaction.commit()
    }

    private fun showPreviewFragment() {
        val transaction = childFragmentManager.beginTransaction()
        previewFragment = config.fragmentFactory.getPreviewFragment(childFragmentManager)
        transaction.replace(R.id.fl_camera, previewFragment!!)
        transaction.commit()
    }

    private fun showTopFragment() {
        val transaction = childFragmentManager.beginTransaction()
        topFragment = config.fragmentFactory.getTopFragment(childFragmentManager)
        transaction.replace(R.id.fl_top, topFragment!!)
        transaction.commit()
    }

    /**
     * Shares fl_camera with showPreviewFragment, so only one of the two is placed; initView
     * decides which.
     */
    private fun showVideoFragment() {
        val transaction = childFragmentManager.beginTransaction()
        videoFragment = config.fragmentFactory.getVideoFragment(childFragmentManager)
        transaction.replace(R.id.fl_camera, videoFragment!!)
        transaction.commit()
    }

    /**
     * The config is looked up again on every access from configType, so a subclass that overrides
     * configType (default "capsule") changes the layout, the fragment factory and the guide
     * together.
     */
    override fun getConfig(): ChicCameraConfig = ChicCameraConfigManager.findConfig(configType)

    open val configType: String
        get() = "capsule"

    /**
     * Zero keeps the layout resource already set on the guide stub.
     */
    open val guideLayoutRes: Int
        get() = 0

    override fun getPreviewViewModel(): BasePreviewViewModel? =
        previewFragment?.getViewModel() as? BasePreviewViewModel

    /**
     * Built once, on the first call after onViewCreated has set rootView. Before that it returns
     * null. Its source is the guide config's local path.
     */
    override fun getVideoComponent(): VideoPlayComponent? {
            if (videoPlayComponent == null && rootView != null) {
                val videoContainer = rootView!!.findViewById<ViewGroup>(R.id.video_container)
                videoPlayComponent = VideoPlayComponent(videoContainer, null, null, scaleType = ScaleType.FIT_XY)
                videoPlayComponent?.setVideoSource(
                    config.cameraGuideConfig.localPath,
                    config.cameraName
                )
            }
            return videoPlayComponent
        }

    override fun getVideoPlayManager(): VideoPlayManager {
        return requireVideoPlayManager()
    }

    protected fun requireVideoPlayManager(): VideoPlayManager {
        return mVideoPlayManager
    }

    /**
     * Sets state 0 and slides the confirm fragment out. If that fragment holds confirm info, a
     * true cameraEnable saves it, and a false one discards its file. The capture fragment is then
     * shown again.
     */
    override fun setPreviewEnabled(cameraEnable: Boolean) {
        viewModel.cameraState.setValue(0)
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.common_do_nothing,
            R.anim.common_slide_right_out
        )
        mediaConfirmFragment?.let {
            transaction.hide(it)
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
            val chicConfirmInfo = it.getConfirmInfo()
            chicConfirmInfo?.let { info ->
                if (cameraEnable) {
                    bottomFragment?.setProgressVisible(true)
                    // Runs on an IO coroutine, off the main thread. Online effects skip the
                    // insert, but clearConfirmInfo runs after it in both cases.
                    CoroutineScopes.getIoScope().launch {
                        if (!config.isOnlineEffect()) {
                            previewViewModel?.onInsertChicConfirmInfo(
                                config,
                                info,
                                it.getConfirmBitmap()
                            )
                        }
                        it.clearConfirmInfo()
                    }
                } else {
                    // Discard path: the media file at info.path is deleted before the info is
                    // cleared.
                    CoroutineScopes.getIoScope().launch {
                        FileUtils.deletePrivateFile(info.path)
                        it.clearConfirmInfo()
                    }
                }
            }
        }
        // The fragment hidden by showConfirmResult is shown again: preview for offline effects,
        // video for online effects.
        val fragment: Fragment? = if (!config.isOnlineEffect()) {
            previewFragment
        } else {
            videoFragment
        }
        fragment?.let {
            transaction.show(it)
            transaction.setMaxLifecycle(it, Lifecycle.State.RESUMED)
        }
        transaction.commit()
    }

    /**
     * Records state 3 and then opens the confirm activity.
     */
    override fun restartPreview() {
        viewModel.cameraState.setValue(3)
        BaseConfirmActivity.startConfirmActivity(activity)
    }

    override fun onFaceDetected(detectResultFaceArray: MTFaceResult?) {
    }

    /**
     * Sets state 5 and slides the confirm fragment in. The capture fragment is hidden and capped
     * at STARTED, so it stays started while not resumed.
     */
    override fun showConfirmResult(chicConfirmInfo: ChicConfirmInfo, bitmap: Bitmap?) {
        viewModel.cameraState.setValue(5)
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.common_slide_right_in,
            R.anim.common_do_nothing
        )
        // The source label is "相册导入" for online effects and "拍摄" otherwise; it goes both to the
        // confirm fragment and to the tracking event.
        var from: String
        var fragment: Fragment?
        if (config.isOnlineEffect()) {
            fragment = videoFragment
            from = "相册导入"
        } else {
            fragment = previewFragment
            from = "拍摄"
        }
        // A confirm fragment that already exists gets the new info and is shown at RESUMED.
        // Otherwise the factory creates one and places it in fl_media_confirm.
        mediaConfirmFragment?.let {
            it.setConfirmInfo(
                chicConfirmInfo,
                from,
                bitmap
            )
            transaction.setMaxLifecycle(it, Lifecycle.State.RESUMED)
            transaction.show(it)
        } ?: let {
            val resultFragment =
                config.fragmentFactory.getMediaConfirmFragment(childFragmentManager)
            resultFragment.setConfirmInfo(
                chicConfirmInfo,
                from,
                bitmap
            )
            transaction.replace(R.id.fl_media_confirm, resultFragment)
            // Stored so later calls reuse it and setPreviewEnabled can find it.
            setMediaConfirmFragment(resultFragment)
        }
        fragment?.let {
            transaction.hide(it)
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        // Besides hiding the preview fragment, its camera preview view is turned off as well.
        previewFragment?.setCameraPreviewVisible(false)
        CameraEventTracker.trackConfirmationPagePreview(config.resolveMaterialId(), from)
        transaction.commit()
    }

    /**
     * The default chain holds a single VideoCheckTaskHandler. Subclasses can override this to
     * change what runs before the camera is built in guide mode.
     */
    open fun createTaskQueue(): HandlerChain {
        return HandlerChain().apply {
            addHandler(VideoCheckTaskHandler())
        }
    }

    fun getPreviewFragment(): BasePreviewFragment? {
        return previewFragment
    }

    fun getVideoFragment(): BaseVideoFragment? {
        return videoFragment
    }

    fun getBottomFragment(): BaseBottomFragment? {
        return bottomFragment
    }

    fun getMediaConfirmFragmentIfExists(): BaseMediaConfirmFragment? {
        return mediaConfirmFragment
    }

    fun setMediaConfirmFragment(mediaConfirmFragment: BaseMediaConfirmFragment?) {
        this.mediaConfirmFragment = mediaConfirmFragment
    }

    fun getCameraContainer(): RectFrameLayout? {
        return cameraContainer
    }

    override fun getGuideContainer(): View? {
        return guideContainer
    }

    override fun getCameraViewModel(): SimpleCameraViewModel? {
        return previewFragment?.getViewModel()
    }

    /**
     * Passes effectId and mode to the top fragment's setFlashMode; nothing happens before initView
     * has placed the top fragment.
     */
    override fun applyFilter(effectId: String?, mode: Boolean) {
        topFragment?.setFlashMode(effectId, mode)
    }

    /**
     * Returns true when back is consumed. The checks run in order: while the guide shows, back is
     * swallowed. In video mode, the top fragment handles it. A visible confirm fragment handles it
     * next, and otherwise false leaves it to the host.
     */
    fun onBackPressed(): Boolean {
        return when {
            isInGuide -> true
            viewModel.isVideoMode -> {
                topFragment?.handleBackClick()
                return true
            }
            mediaConfirmFragment?.isVisible == true -> {
                mediaConfirmFragment?.onBackClick()
                return true
            }
            else -> false
        }
    }

    /**
     * Clicks within 500 ms of a previous one are dropped by the shared throttle helper.
     */
    override fun onClick(v: View?) {
        if (BaseActivity.helper.shouldThrottle(500)) {
            return
        }
        // Skip builds the camera at once and pauses the guide video. The guide then fades over 500
        // ms, after which SkipHideListener hides it and releases the video.
        if (v?.id == R.id.tv_skip) {
            CameraEventTracker.trackCgPassClick(config.shopMaterial)
            initView()
            videoPlayComponent?.pauseMedia()
            guideContainer?.run {
                animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(SkipHideListener(this, this@BaseChicCameraFragment))
                    .start()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout comes from the config's resource config. attachToRoot is false because the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(
            config.cameraResourceConfig.chicCameraLayout,
            container,
            false
        )
    }

    /**
     * Releases the guide's video component and every component held by the play manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoPlayComponent?.release()
        requireVideoPlayManager().releaseAllComponents()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned first because initGuideView and getVideoComponent read this field.
        rootView = view
        setupCameraContainer(view)
        if (!config.isSpecialCamera()) {
            initView()
        } else {
            // Guide mode: back is swallowed, the config's saved flag is reset and the guide is
            // inflated before the task chain runs. The chain receives the config under the config
            // class's name as key.
            isInGuide = true
            config.setSavedFlag(false)
            initGuideView(view)
            createTaskQueue().handle(
                Request(
                    requireContext()
                ).apply {
                    putParam(
                        "com.renvozo.chic.basecamera.config.ChicCameraConfig",
                        config
                    )
                },
                object : TaskCallback {
                    // Starting the chain already reports 404, which builds the camera and hides
                    // the guide right away.
                    override fun onStart() {
                        onComplete(404)
                    }

                    // Statuses 200 and 404 build the camera and hide the guide. Any other status
                    // leaves the guide until skip is clicked.
                    override fun onComplete(status: Int) {
                        if (status == 200 || status == 404) {
                            initView()
                            val view = guideContainer
                            if (view != null) {
                                view.visibility = View.GONE
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Applies the stored scale on both axes. The radius is truncated to Int, so 12.7 gives a
     * corner radius of 12.
     */
    open fun setupCameraContainer(rootView: View) {
        cameraContainer = rootView.findViewById(R.id.camera_container)
        cameraContainer?.scaleX = cameraScale
        cameraContainer?.scaleY = cameraScale
        cameraContainer?.setCornerRadius(cameraRadiusScale.toInt())
    }

    fun setCameraScale(cameraScale: Float, cameraRadiusScale: Float) {
        this.cameraRadiusScale = cameraRadiusScale
        this.cameraScale = cameraScale
    }

    /**
     * The capture fragment is chosen by isVideoTheme of the online config. showConfirmResult and
     * setPreviewEnabled instead choose between the same two fragments by isOnlineEffect.
     */
    override fun initView() {
        isInGuide = false
        if (isVideoTheme(config.onlineConfig)) {
            showVideoFragment()
        } else {
            showPreviewFragment()
        }
        showTopFragment()
        showBottomFragment()
    }

    /**
     * Builds a subscription entrance that is forced to show and can be closed, with permission and
     * tracking taken from shopMaterial. It returns trySubscribe's result.
     */
    override fun checkSubscription(callback: ProductLoadCallback?, request: Int): Boolean {
        val entranceConfig = SubscribeEntranceConfig(request)
        entranceConfig.setPermission(config.shopMaterial)
        entranceConfig.setTrackSource(config.shopMaterial?.materialId)
        entranceConfig.setForceShow(true)
        entranceConfig.setCloseable(true)
        entranceConfig.setCallback(callback)
        return MTSubHelper.trySubscribe(requireActivity(), entranceConfig)
    }

    /**
     * As a nested class it can reach the fragment's private videoPlayComponent. After the fade,
     * the guide is set to GONE and the video is released.
     */
    private class SkipHideListener(
        private val view: View,
        private val fragment: BaseChicCameraFragment
    ) :
        AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            view.visibility = View.GONE
            fragment.videoPlayComponent?.release()
        }
    }
}
