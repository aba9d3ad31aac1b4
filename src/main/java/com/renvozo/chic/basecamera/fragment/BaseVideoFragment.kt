/*
 * Plays a guide or confirmed video inside a preview area, lays that area out from the camera
 * config, and turns media picked from the album into one saved video. onViewCreated registers the
 * camera-state observer and then initViews builds the views and the player; layoutPreview waits
 * for a measured height before it sets margins. Album import runs setSelectedMediaList, then the
 * import helper, then the suspend callbacks processList and finishImport, and progress and
 * failures come back through progressListener and videoRecordListener. State 2 from finishImport
 * reaches the observer, which shows the current confirm info. The selection list and current
 * confirm info are held in videoViewModel and shared by these paths.
 */
package com.renvozo.chic.basecamera.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.guide.AlbumSelectionView
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.guide.SaveResultCallback
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper
import com.renvozo.chic.basecamera.helper.ConfirmEffectHelper
import com.renvozo.chic.basecamera.helper.JumpUtil
import com.renvozo.chic.basecamera.helper.PreviewParamsHelper
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.helper.video.VideoProgressListener
import com.renvozo.chic.basecamera.helper.video.VideoRecordListener
import com.renvozo.chic.basecamera.helper.video.VideoSize
import com.renvozo.chic.basecamera.online.config.getItemSize
import com.renvozo.chic.basecamera.viewmodel.BaseVideoViewModel
import com.renvozo.chic.basecamera.viewmodel.CameraStateViewModel
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.chic.glide.BitmapConsumer
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.glide.transformation.BottomCropTransformation
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.TaggedViewInflater
import com.renvozo.chic.utils.copyAndClear
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.utils.replaceAll
import com.renvozo.chic.video.VideoPlayCallback
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频拍摄预览页基类，负责视频预览播放、相册导入以及模式切换协调。
 */
open class BaseVideoFragment : OnceStartFragment(), AlbumSelectionView,
    AlbumImportHelper.Callback, VideoPlayCallback {

    /**
     * Set in initViews, then resized by layoutPreviewClip and used as the parent for the preview
     * toast.
     */
    protected var previewClipContainer: ViewGroup? = null
        private set
    /**
     * Parent of the player container; its margins come from the config's previewBoxInset rather
     * than the clip margins.
     */
    private var videoContainerParent: FrameLayout? = null

    /**
     * Host view handed to VideoPlayComponent, which is rebuilt from it on every initViews.
     */
    private var videoContainer: FrameLayout? = null
    /**
     * Shows a bitmap of the current video while it is not playing; hidden on prepare, and shown or
     * hidden again from the play state on error or completion.
     */
    private var coverView: ImageView? = null

    // 预览背景
    protected var previewBgView: ImageView? = null
        private set
    // 预览蒙层的背景
    protected var previewMaskBgView: ImageView? = null
        private set
    protected var videoMaskView: ImageView? = null
        private set

    /**
     * Fragment-scoped, so the selection list and confirm info are reset with this fragment, while
     * cameraViewModel below is shared across the activity.
     */
    protected val videoViewModel: BaseVideoViewModel by viewModels()
    protected val cameraViewModel: CameraStateViewModel by activityViewModels()

    private var videoPlayComponent: VideoPlayComponent? = null

    /**
     * Lazy, so the helper is built on first use with this fragment as its callback.
     */
    protected val albumImportHelper: AlbumImportHelper by lazy {
        AlbumImportHelper(this)
    }

    /**
     * Forwards save progress from saveMediaList to the import helper's progress.
     */
    private val progressListener = object : VideoProgressListener {
        override fun onProgress(progress: Int) {
            albumImportHelper.setPictureProgress(progress)
        }
    }

    /**
     * Re-read from ChicCameraConfigManager on every access, not cached, so two reads may return
     * different configs.
     */
    protected val cameraConfig: ChicCameraConfig
        get() = ChicCameraConfigManager.findConfig()

    private val cameraUiConfig: CameraLayoutConfig
        get() = cameraConfig.cameraResourceConfig
    
    /**
     * Passed to CaptureSaveManager.runSaveStrategy in processList to receive the result of the
     * merged save.
     */
    private val videoRecordListener = object : VideoRecordListener {
        // Returns false for every path.
        override fun checkSavePath(savePath: String): Boolean {
            return false
        }

        override fun onProgressChanged(
            elapsedDuration: Int,
            totalMillis: Int
        ) {
        }

        override fun onSegmentReady(
            elapsedDuration: Int,
            segmentIndex: Int,
            videoOutput: VideoSize
        ) {
            // Hands the finished segment and the import helper to the view model, which handles
            // the successful save.
            videoViewModel.onVideoSaveSuccess(
                cameraConfig,
                elapsedDuration,
                segmentIndex,
                videoOutput,
                albumImportHelper
            )
        }

        override fun onStateChanged(state: Int, errorCode: Int) {
            // Any state change report, whatever state and errorCode are, sets progress to 100 and
            // then reports a video failure to the helper.
            albumImportHelper.setPictureProgress(100)
            albumImportHelper.onHandleFail(
                AlbumImportHelper.ProgressErrorFrom.FROM_VIDEO_FAIL
            )
        }
    }



    private fun showCurrentVideo() {
        // The guide video's local path serves as both the source path and the display name.
        loadVideoAndCover(cameraConfig.cameraGuideConfig.localPath, cameraConfig.cameraGuideConfig.localPath)
    }

    private fun showConfirmInfo(info: ChicConfirmInfo) {
        // Display name joins camera name and id with a space, e.g. camera "Retro" and id 7 give
        // "Retro 7".
        loadVideoAndCover(info.path, "${info.cameraName} ${info.id}")
    }

    private fun loadVideoAndCover(path: String, name: String) {
        // If the same path is already loaded and the controller is preparing, resume instead of
        // resetting the source and cover.
        if (videoPlayComponent?.videoPath == path && videoPlayComponent?.isControllerPreparing() == true) {
            videoPlayComponent?.playMedia()
            return
        }
        // Without a cover view nothing is stopped or loaded, so the player keeps its previous
        // source.
        val cover = coverView ?: return
        videoPlayComponent?.stopVideo(TAG)
        videoPlayComponent?.setVideoSource(path, name)
        // Loads a bitmap from the video file into the cover, cached on disk but skipping the
        // memory cache.
        GlideExt.getRequestManager(this)?.asBitmap()?.load(GlideExt.toFileUri(path))
            ?.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            ?.skipMemoryCache(true)?.into(cover)
        videoPlayComponent?.playMedia(seekTime = 0L, mediaTag = TAG)
    }

    private fun createVideoPlayComponent(videoContainer: ViewGroup) {
        // No texture view is passed; the play manager comes from the activity's PreviewView and
        // may be null.
        videoPlayComponent = VideoPlayComponent(
            videoContainer = videoContainer,
            textureView = null,
            playManager = PreviewView.resolve(activity)?.videoPlayManager,
            scaleType = ScaleType.FIT_CENTER,
            tag = TAG
        ).also {
            // Routes prepare, error and complete events to this fragment's VideoPlayCallback
            // overrides.
            it.listener = this
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ConfirmEffectHelper(savedInstanceState, this, cameraConfig)
        // The layout resource is chosen by the camera config, so ids looked up in initViews must
        // exist in each configured layout.
        val layoutResId = cameraConfig.cameraResourceConfig.videoLayout
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released with the view, since initViews creates a new one for the next view.
        videoPlayComponent?.release()
        // Nulling it makes later ?. calls no-ops until initViews builds a new player.
        videoPlayComponent = null
    }

    override fun onPause() {
        super.onPause()
        // Stops the activity-wide play manager, not only this fragment's component.
        PreviewView.resolve(activity)?.videoPlayManager?.stopPlaying()
        CameraEventTracker.endPage("camera")
    }

    override fun onResume() {
        super.onResume()
        // Shows the preview toast only while the shared view model asks for it; showPreviewToast
        // clears the flag.
        if (cameraViewModel.isNeedPreviewToastGuide()) {
            showPreviewToast()
        }
        // Video is reloaded only when the activity provides a PreviewView; video mode shows the
        // confirmed result if there is one, otherwise the guide video.
        if (PreviewView.resolve(activity) != null) {
            if (cameraViewModel.isVideoMode()) {
                videoViewModel.currentChicConfirmInfo?.let(::showConfirmInfo)
            } else {
                showCurrentVideo()
            }
        }
        CameraEventTracker.startPage("camera")
        CameraEventTracker.trackStartPreviewCamera(
            cameraConfig.resolveMaterialId(),
            1
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observer is registered before views exist; its handlers read coverView and
        // videoPlayComponent through null checks.
        observeViewModel()
        initViews(view)
    }

    open fun initViews(view: View) {
        previewClipContainer = view.findViewById(R.id.preview_clip_container)
        videoContainerParent = view.findViewById(R.id.video_container_parent)

        videoContainer = view.findViewById(R.id.video_container)
        coverView = view.findViewById(R.id.iv_cover)
        videoMaskView = view.findViewById(R.id.iv_video_mask)
        previewBgView = view.findViewById(R.id.iv_preview_bg)
        previewMaskBgView = view.findViewById(R.id.v_camera_preview_mask_bg)
        previewBgView?.let {
            // Zero means no background resource is configured, so the view keeps its layout
            // default.
            if (cameraUiConfig.previewBackground != 0) {
                val option = RequestOptions().transform(BottomCropTransformation())
                GlideExt.getRequestManager(this)
                    ?.load(cameraUiConfig.previewBackground)
                    ?.apply(option)
                    ?.into(it)
            }
        }
        videoContainer?.let {
            createVideoPlayComponent(it)
        }
        // Posted so layoutPreview runs after the first layout pass, when view.height may be known.
        view.post {
            layoutPreview(view)
        }

        // Debug switch tints the clip container to make its bounds visible.
        if (AppSwitches.isCameraUiDebug()) {
            previewClipContainer?.setBackgroundColor(ResourceUtils.getColor(R.color.black_10))
        }
    }

    /**
     * Applies the four values as margins of the clip container and makes it visible; view and
     * config are unused here and left for overrides.
     */
    open fun layoutPreviewClip(
        view: View,
        config: PreviewParamConfig,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        previewClipContainer?.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = left
                rightMargin = right
                topMargin = top
                bottomMargin = bottom
            }.also {
                // Reassigning layoutParams makes the view request a new layout so the changed
                // margins take effect.
                layoutParams = it
            }
        }
        previewClipContainer?.visibility = View.VISIBLE
    }


    /**
     * Same margin update as layoutPreviewClip but for the player's parent, with no visibility
     * change.
     */
    open fun layoutVideoContainerParent(
        view: View,
        config: PreviewParamConfig,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        videoContainerParent?.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = left
                rightMargin = right
                topMargin = top
                bottomMargin = bottom
            }.also {
                layoutParams = it
            }
        }
    }

    /**
     * The clip container gets the computed margins while the video parent gets only the box
     * insets, placing the player inset inside the clip area.
     */
    open fun applyPreviewLayout(
        view: View,
        config: PreviewParamConfig,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // 更新容器布局
        layoutPreviewClip(view, config, left, top, right, bottom)
        //更新videoContainerParent的尺寸 ，这是预览播放器的容器

        layoutVideoContainerParent(
            view, config,
            left = config.previewBoxInset.left,
            top = config.previewBoxInset.top,
            right = config.previewBoxInset.right,
            bottom = config.previewBoxInset.bottom
        )
    }


    // 统一处理布局逻辑
    open fun layoutPreview(view: View) {

        // Re-posts itself until the root view has been measured; a height of zero would give wrong
        // bottom margins.
        if (view.height == 0) {
            view.post { layoutPreview(view) }
            return
        }
        val config = cameraConfig.previewParamsConfig
        val previewBoxHeight = PreviewParamsHelper.getTopFragmentHeight(config)
        // Example: top offset 200 and inset top 10 give topMargin 190; with view height 2000, box
        // height 1200 and inset bottom 10, bottomMargin is 2000 - 190 - 1200 - 10 - 10 = 590.
        val topMargin = PreviewParamsHelper.getTopFragmentOffset(config) - config.previewBoxInset.top
        val bottomMargin =
            view.height - topMargin - previewBoxHeight - config.previewBoxInset.bottom - config.previewBoxInset.top
        applyPreviewLayout(
            view,
            config,
            left = config.topMargin - config.previewBoxInset.left,
            top = topMargin,
            right = config.bottomMargin - config.previewBoxInset.right,
            bottom = bottomMargin
        )
    }

    override fun setSelectedMediaList(albumMediaList: List<AlbumMedia>) {
        // 先清空之前选择的视频
        if (videoViewModel.albumMediaList.size > 0) {
            videoViewModel.albumMediaList.clear()
        }
        // An empty selection leaves the list cleared and starts no import or dialog.
        if (albumMediaList.isEmpty()) return
        val dialogFragment = ChicDialogHost.resolve(activity)
        dialogFragment?.showProgressDialog(ResourceUtils.getString(R.string.importing), 0)
        videoViewModel.albumMediaList.replaceAll(albumMediaList)
        // Starts the import on a mutable copy with 1, then advances it on the IO scope so the work
        // stays off the main thread.
        albumImportHelper.startImport(albumMediaList.toMutableList(), 1)
        CoroutineScopes.getIoScope().launch {
            albumImportHelper.advance()
        }
    }

    override fun notifyDataChanged() {
        // Drops the current confirm info held by the view model.
        videoViewModel.deleteCurrentChicConfirmInfo()
    }

    override fun clearSelection() {
        val chicConfirmInfo = videoViewModel.currentChicConfirmInfo

        val path = chicConfirmInfo?.path
        // Nothing is saved or reported without a confirm path.
        if (path == null) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "saveCurrentChicConfirmInfoInConfirmed 当前要保存的chicConfirmInfo的path为空，异常情况直接中止------>chicConfirmInfo:${videoViewModel.currentChicConfirmInfo},path:$path")
            }
            return
        }
        // The album copy depends on the user preference; the bitmap load and result callback below
        // run either way.
        if (CameraPrefs.isSaveToPhoneAlbum) {
            videoViewModel.saveCurrentToAlbum(object : CaptureSaveManager.FileSaveCallback {
                override fun onSuccess(countVideo: Int) {
                    // The save event is tracked only when the reported count is 2.
                    if (countVideo == 2) {
                        CameraEventTracker.trackClickSaveVideo(
                            cameraConfig.shopMaterial?.materialId,
                            albumImportHelper.getTotalCount()
                        )
                    }
                }

                override fun onFailure(errorCode: Int) {
                    // Failure may be reported off the main thread, so the toast is posted to it.
                    MainThreadUtils.runOnMainThread {
                        showSaveFailedToast()
                    }
                }

                private fun showSaveFailedToast() {
                    val text = ResourceUtils.getString(R.string.video_theme_video_save_fail)
                    CustomToast.showCenter(text)
                }
            })
        }

        // Bitmap is decoded at the item size given by the online config.
        val (width, height) = getItemSize(cameraConfig.onlineConfig)

        GlideExt.loadBitmap(
            this,
            path,
            RequestOptions(),
            width,
            height,
            object : BitmapConsumer {
                override fun accept(bitmap: Bitmap?) {
                    val result = bitmap != null
                    // Success is reported as whether a bitmap was decoded, together with the path
                    // and possibly null bitmap.
                    SaveResultCallback.resolve(activity)?.onSaveCompleted(result, path, bitmap)
                }
            }
        )
    }

    override fun getSelectedMediaList(shouldClear: Boolean): List<AlbumMedia> {
        // true returns a copy and empties the stored list; false returns the live list itself, so
        // later clears show through it.
        return if (shouldClear) {
            videoViewModel.albumMediaList.copyAndClear()
        } else {
            videoViewModel.albumMediaList
        }
    }

    override suspend fun processList(mediaList: List<AlbumMedia>) {
        // Reads the config getter once so the output path and save task use the same config.
        val cameraConfig = cameraConfig
        val videoPath =
            cameraConfig.getOutputDir() + File.separator + ChicNameHelper.createVideoName()
        val defaultVideoCount = 0
        // Confirm info starts with a count of 0 and is registered with CaptureSaveManager before
        // the save runs.
        val confirmInfo = CaptureSaveManager.buildVideoConfirmInfo(videoPath, defaultVideoCount).apply {
            CaptureSaveManager.setConfirmInfo(this)
        }

        val mediaInfos = mutableListOf<MediaInfo>()
        mediaList.forEach { item ->
            val path = item.imagePath ?: return@forEach
            val mediaInfo = MediaInfo(
                path = path,
                type = item.toMediaKind(),
                duration = item.duration,
                width = item.width,
                height = item.height,
                videoMusicValue = 1F
            )
            mediaInfos.add(mediaInfo)
        }
        val task = cameraConfig.saveMediaList(activity,
            2,
            mediaInfos,
            videoPath,
            confirmInfo.duration,
            progressListener
        )
        // The result arrives through videoRecordListener rather than a return value.
        CaptureSaveManager.runSaveStrategy(task, videoRecordListener)
    }

    override suspend fun confirmVipTheme(
        themeInfo: ChicConfirmInfo,
        coverBitmap: Bitmap
    ) {

    }

    /**
     * Progress may come from a background thread, so the dialog update is posted to the main
     * thread.
     */
    override fun onProgressChanged(newProgress: Int) {
        MainThreadUtils.runOnMainThread {
            val dialogFragment = ChicDialogHost.resolve(activity)
            dialogFragment?.showProgressDialog(null, newProgress)
        }
    }

    override suspend fun finishImport() {
        CameraEventTracker.trackClickPreviewVideo(
            cameraConfig.shopMaterial?.materialId,
            albumImportHelper.getTotalCount()
        )
        onHandleComplete {
            // State 2 reaches observeViewModel, which then shows the confirmed video.
            cameraViewModel.setCameraState(2, 0)
        }
    }

    override suspend fun onMediaFailed(
        media: AlbumMedia?,
        position: Int,
        from: AlbumImportHelper.ProgressErrorFrom
    ) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(TAG, "处理失败，pos:$position,from:$from")
        }
    }

    /**
     * Inline with crossinline because the success lambda runs inside the withContext block.
     */
    private suspend inline fun onHandleComplete(crossinline onAllMediaSucceed: () -> Unit) {
        withContext(Dispatchers.Main) {
            ChicDialogHost.resolve(activity)?.showProgressDialog(null, 100)
            // Keeps the dialog at 100 for 200 ms before dismissing it.
            delay(200) // 先显示 100%，再关闭弹窗
            ChicDialogHost.resolve(activity)?.dismissProgressDialog()
            // The helper's isInitialState counts as success; otherwise the import-failed toast
            // shows and the success lambda is skipped.
            if (!albumImportHelper.isInitialState) {
                val text = ResourceUtils.getString(R.string.import_fail_tips)
                CustomToast.showCenter(text)
            } else {
                onAllMediaSucceed()
            }
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "onHandleComplete,allSuccess:${albumImportHelper.isInitialState}")
            }
        }
    }

    private fun observeViewModel() {
        cameraViewModel.cameraState.observe(
            viewLifecycleOwner
        ) {
            // Only states 1 and 2 change the preview; any other value is ignored.
            when (it) {
                1 -> resetAndShowVideo()
                2 -> showConfirmedVideo()
            }
        }
    }

    protected fun showConfirmedVideo() {
        val chicConfirmInfo = videoViewModel.currentChicConfirmInfo
        chicConfirmInfo?.let(::showConfirmInfo)
    }

    protected fun resetAndShowVideo() {
        // Clears the selection on every reset, but reloads the guide video only when the shared
        // index is 0.
        videoViewModel.albumMediaList.clear()
        if (cameraViewModel.index == 0) {
            showCurrentVideo()
        }
    }

    protected open fun showPreviewToast() {
        val targetView = previewClipContainer
        // Inflates the toast into the clip container for 3000 ms only when the material has text;
        // the flag below is cleared either way.
        cameraConfig.shopMaterial?.previewToast?.let { text ->
            val view = TaggedViewInflater.inflateTaggedView(
                activity,
                targetView,
                R.layout.base_preview_toast_layout,
                "PREVIEW_TOAST",
                3000L
            )
            if (view is TextView) {
                view.text = text
            }
        }
        cameraViewModel.setNeedPreviewToastGuide(false)
    }

    open fun updateCoverVisibility() {
        // Returns without change when there is no player or no video info; state 102 hides the
        // cover and any other state shows it.
        val playState = videoPlayComponent?.getVideoInfo() ?: return
        // 播放状态为 102 时隐藏封面，否则显示封面
        coverView?.visibility = if (playState.videoState == 102) View.INVISIBLE else View.VISIBLE
    }

    override fun refreshSelection() {
        // Passes the live selection list to the album before the state change to 1, which clears
        // that list through resetAndShowVideo.
        JumpUtil.jumpToAlbum(
            activity,
            cameraConfig,
            1,
            getSelectedMediaList(false)
        )
        notifyDataChanged()
        cameraViewModel.setCameraState(1, 1)
    }

    override fun onVideoError() {
        updateCoverVisibility()
    }

    override fun onVideoPrepared() {
        // Prepared hides the cover directly; error and completion instead recompute it from the
        // play state.
        coverView?.visibility = View.INVISIBLE
    }

    override fun onVideoComplete() {
        updateCoverVisibility()
    }

    companion object {
        private const val TAG = "BaseVideoFragment"
    }
}
