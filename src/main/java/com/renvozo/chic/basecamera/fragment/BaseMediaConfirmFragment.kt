/*
 * Abstract confirmation screen that shows a captured or imported photo or video before saving. A
 * caller stores a ChicConfirmInfo with setConfirmInfo, and each onResume then shows either the
 * zoomable picture view or the video container, loads the file with Glide and starts playback.
 * Player callbacks switch the cover image and play icon. isFirstShow links setConfirmInfo,
 * onResume and playCurrentMedia: it selects the first-play path and forces the VIP label on the
 * first resume. Subclasses supply the config, the player manager and the back and join handlers.
 */
package com.renvozo.chic.basecamera.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.online.config.getTransformType
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.utils.WindowSecureHelper
import com.renvozo.chic.video.VideoPlayCallback
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.chic.widget.gestureImage.GestureImageView
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import video.player.util.KeyguardUtils

abstract class BaseMediaConfirmFragment : OnceStartFragment(), View.OnClickListener,
    VideoPlayCallback {

    /**
     * Tracking source label passed to the report methods; replaced by setConfirmInfo.
     */
    private var fromSource: String = "相册导入"
    private var confirmInfo: ChicConfirmInfo? = null

    /**
     * Set by setConfirmInfo and cleared at the end of onResume, so playCurrentMedia still sees
     * true during that first resume.
     */
    private var isFirstShow: Boolean = true

    /**
     * Only stored and returned to callers through getConfirmBitmap; this class never draws it.
     */
    private var confirmBitmap: Bitmap? = null

    // 封面
    protected var coverImage: ImageView? = null
        private set

    private var videoContainerParent: ViewGroup? = null
    private var videoContainer: ViewGroup? = null
    private var joinVipButton: MaterialButton? = null
    private var backButton: ImageView? = null
    private var pictureView: GestureImageView? = null
    private var videoPlayView: ImageView? = null
    protected var videoPlayComponent: VideoPlayComponent? = null
        private set

    /**
     * Read from getConfigProvider on each access, so the provider must be ready by onCreateView.
     */
    private val configItem: CameraLayoutConfig
        get() = getConfigProvider().cameraResourceConfig

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(configItem.mediaConfirmLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the listener setup below, which attaches to the views found here; it
        // also builds the player, which calls getVideoPlayManager and getPlayMode.
        initViews(view)

        bindContainerClick()
        setClickListeners()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding resets zoom and stops video; showing again does nothing here.
        if (hidden) {
            pictureView?.getImageMatrixLayer()?.reset()
            videoPlayComponent?.stopVideo("BaseMediaConfirmFragment")
        }
    }

    /**
     * A tap is ignored within the 300 ms throttle, with no play icon, or while the cover is
     * visible. A hidden icon means playing, so the tap pauses, shows the icon and marks
     * pendingPlay; a visible icon resumes playback.
     */
    open fun bindContainerClick() {
        videoContainerParent?.setOnClickListener {
            if (BaseActivity.shouldThrottle(300)) {
                return@setOnClickListener
            }
            videoPlayComponent?.let {
                if (videoPlayView == null) {
                    return@setOnClickListener
                }
                if (coverImage?.visibility == View.VISIBLE) {
                    return@setOnClickListener
                }

                val visibility = videoPlayView?.visibility
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    it.pauseMedia(false)
                    videoPlayView?.visibility = View.VISIBLE
                    it.pendingPlay = true
                } else if (visibility == View.VISIBLE) {
                    it.playMedia()
                }
            }
        }
    }

    open fun initViews(view: View) {
        coverImage = view.findViewById(R.id.iv_cover)
        videoContainer = view.findViewById(R.id.fl_video_container)
        videoContainerParent = view.findViewById(R.id.fl_video_container_parent)
        backButton = view.findViewById(R.id.iv_back)
        joinVipButton = view.findViewById(R.id.btn_join_vip)
        pictureView = view.findViewById(R.id.iv_picture)
        videoPlayView = view.findViewById(R.id.iv_video_play)
        videoContainer?.let {
            initVideoComponent(it)
        }
    }

    private fun setClickListeners() {
        backButton?.setOnClickListener(this)
        joinVipButton?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.iv_back -> {
                onBackClick()
            }
            R.id.btn_join_vip -> {
                onJoinVipClick()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The secure flag follows isVipUser here, dropping the forced true that onResume uses on
        // first show.
        WindowSecureHelper.INSTANCE.setSecureFlag(activity, isVipUser())
        // When hidden, onHiddenChanged has already stopped the video.
        if (!isHidden) {
            videoPlayComponent?.pauseMedia(false, "BaseMediaConfirmFragment")
        }
        CameraEventTracker.endPage("comfirmpage")
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after setConfirmInfo, the user is treated as VIP whatever
        // MTSubHelper returns.
        val isVipUser = isFirstShow || isVipUser()
        WindowSecureHelper.INSTANCE.setSecureFlag(activity, isVipUser)
        updateVipButton(isVipUser)

        // Without confirmInfo, no media is loaded, but page tracking still starts.
        confirmInfo?.let {
            var showView: ImageView? = null
            if (it.isVideo) {
                videoPlayComponent?.setVideoSource(it.path, "${it.cameraName} ${it.path}")
                videoContainerParent?.visibility = View.VISIBLE
                pictureView?.visibility = View.GONE
                playCurrentMedia()
                // For video, the same file path is loaded into the cover image.
                showView = coverImage
            } else {
                videoContainerParent?.visibility = View.GONE
                pictureView?.visibility = View.VISIBLE
                showView = pictureView
            }
            showView?.run {
                GlideExt.getRequestManager(this@BaseMediaConfirmFragment)
                    ?.load(GlideExt.toFileUri(it.path))?.into(this)
            }
        }
        CameraEventTracker.startPage("comfirmpage")
        // Cleared only after playCurrentMedia has run, so that first play takes the direct path.
        if (isFirstShow) {
            isFirstShow = false
        }
    }

    override fun onVideoError() {
        coverImage?.visibility = View.INVISIBLE
    }

    override fun onVideoPrepared() {
        updateCoverVisibility()
    }

    override fun onVideoComplete() {
        updateCoverVisibility()
    }

    override fun onVideoPause() {
        // The play icon appears on pause only when the play mode is non-zero.
        if (getPlayMode() != 0) {
            videoPlayView?.visibility = View.VISIBLE
        }
    }

    open fun getPlayMode(): Int {
        return getTransformType(getConfigProvider().onlineConfig)
    }

    override fun onVideoResume() {
        updateCoverVisibility()
    }

    /**
     * Does not refresh the views; the next onResume shows the new info and takes the first-show
     * path.
     */
    fun setConfirmInfo(chicConfirmInfo: ChicConfirmInfo, from: String,
        confirmBitmap: Bitmap?) {
        this.confirmInfo = chicConfirmInfo
        this.confirmBitmap = confirmBitmap
        this.fromSource = from
        isFirstShow = true
    }

    fun getConfirmInfo(): ChicConfirmInfo? {
        return confirmInfo
    }

    /**
     * fromSource is kept, so later reports use the last source label.
     */
    fun clearConfirmInfo() {
        this.confirmInfo = null
        this.confirmBitmap = null
    }

    fun getConfirmBitmap(): Bitmap? {
        return this.confirmBitmap
    }

    protected fun isVipUser(): Boolean {
        // Returns MTSubHelper.needsCharge for the current shop material.
        return MTSubHelper.needsCharge(getConfigProvider().shopMaterial)
    }

    abstract fun getConfigProvider(): ChicCameraConfig

    abstract fun getVideoPlayManager(): VideoPlayManager?

    abstract fun onBackClick()

    abstract fun onJoinVipClick()

    protected fun reportEnter() {
        CameraEventTracker.trackClickSave(this.getConfigProvider().resolveMaterialId(), fromSource)
    }

    protected fun reportExit() {
        CameraEventTracker.trackClickActivateVipBeforeSaving(this.getConfigProvider().resolveMaterialId(), fromSource)
    }

    protected fun reportClick() {
        CameraEventTracker.trackConfirmationPageExit(this.getConfigProvider().resolveMaterialId(), fromSource)
    }

    private fun initVideoComponent(container: ViewGroup) {
        // The play mode is read once here; later config changes do not reach the component.
        videoPlayComponent = VideoPlayComponent(container, null, getVideoPlayManager(), ScaleType.FIT_CENTER, getPlayMode(), "BaseMediaConfirmFragment")
        videoPlayComponent?.run {
            this.listener = this@BaseMediaConfirmFragment
        }
    }

    /**
     * After first show, a pendingPlay left by a tap suspends the player instead of playing.
     * Otherwise playback starts in the view's lifecycle scope, 100 ms late on a locked device, and
     * is cancelled if the view is destroyed.
     */
    protected fun playCurrentMedia() {
        if (isFirstShow) {
            videoPlayComponent?.playMedia(mediaTag = "BaseMediaConfirmFragment")
        } else {
            if (videoPlayComponent?.isPendingPlay() == true) {
                videoPlayComponent?.suspendPlayer()
                return
            }

            viewLifecycleOwner.lifecycleScope.launch {
                if (KeyguardUtils.isDeviceLocked(context ?: BaseApplication.getBaseApplication())) {
                    delay(100)
                }
                videoPlayComponent?.playMedia()
            }
        }
    }

    protected fun showRetainDialog(negativeListener: DialogInterface.OnClickListener) {
        // Nothing is shown once the fragment has no context; only the negative button gets the
        // caller's listener.
        context?.run {
            AlertDialog.Builder(this).apply {
                setStyle(2)
                setTitleRes(R.string.media_confirm_retain_title)
                setTitleGravity(Gravity.CENTER)
                setPositiveButton(R.string.media_confirm_retain_positive_text, null)
                setNegativeButton(R.string.media_confirm_retain_negative_text, negativeListener)
            }.create().show()
        }
    }

    /**
     * True shows the join label with its icon; false shows the save label and removes the icon.
     */
    protected fun updateVipButton(isVipUser: Boolean) {
        joinVipButton?.run {
            if (isVipUser) {
                text = ResourceUtils.getString(R.string.join_chic_vip)
                setIconResource(R.drawable.media_confirm_join)
            } else {
                text = ResourceUtils.getString(R.string.video_theme_button_text_save)
                icon = null
            }
        }
    }

    open fun updateCoverVisibility() {
        // Without video info, neither the cover nor the play icon changes.
        val videoInfo = videoPlayComponent?.getVideoInfo() ?: return
        // State 102 hides the cover; any other state shows it. The play icon is hidden either way.
        if (videoInfo.videoState == 102) {
            coverImage?.visibility = View.INVISIBLE
        } else {
            coverImage?.visibility = View.VISIBLE
        }
        videoPlayView?.visibility = View.GONE
    }


    protected fun createSubscribeCallback(): ProductLoadCallback {
        return object : ProductLoadCallback {
            /**
             * Any loaded state clears the secure flag and switches the button to the save label.
             */
            override fun onProductLoaded(state: SubscribeState) {
                WindowSecureHelper.INSTANCE.setSecureFlag(activity, false)
                updateVipButton(false)
            }
        }
    }
}
