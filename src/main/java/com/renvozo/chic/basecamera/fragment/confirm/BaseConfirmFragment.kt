/*
 * Runs the confirm screen that sits over a view model shared with the host activity, which holds
 * the list of confirm infos. Child fragments for the menu, the grid (content), the detail pager
 * and a single media confirm page are swapped by show and hide transactions whose max lifecycle is
 * capped at STARTED while hidden and raised to RESUMED when shown. Album imports start in
 * setAlbumMedia. Pictures are decoded with Glide, passed through the effect helper and saved as
 * JPEGs by imageProcessCallback, while videos are exported through saveMedia with the two video
 * callbacks. Both kinds end in insertConfirmInfo, which stores the row and pushes it to the UI on
 * the main thread. Page analytics are started and ended whenever the visible area changes, in
 * onResume and onStop, and on explicit page ends.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.activity.BaseConfirmActivity
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfirmDispatcher
import com.renvozo.chic.basecamera.fragment.BaseMediaConfirmFragment
import com.renvozo.chic.basecamera.fragment.toMediaKind
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper
import com.renvozo.chic.basecamera.helper.ConfirmEffectHelper
import com.renvozo.chic.basecamera.helper.JumpUtil
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.helper.video.VideoProgressListener
import com.renvozo.chic.basecamera.helper.video.VideoRecordListener
import com.renvozo.chic.basecamera.helper.video.VideoSize
import com.renvozo.chic.basecamera.online.config.getImportLimit
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import com.renvozo.chic.glide.BitmapConsumer
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.glide.transformation.RatioCenterCropTransformation
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.chic.utils.AlbumImportHelper.ProgressErrorFrom
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.isFragmentActive
import com.renvozo.chic.utils.replaceAll
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.ai.render.ImageHubProcessor
import com.renvozo.library.util.res.ResourceUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 确认页的基础 Fragment。
 *
 * 管理菜单区、内容区、详情区与单媒体确认页，并处理相册导入流程。
 */
open class BaseConfirmFragment : OnceStartFragment(), View.OnClickListener, VideoPreviewView,
    AlbumImportHelper.Callback {

    //region Fragment 状态

    /** 底部操作菜单区 Fragment。 */
    internal var menuFragment: BaseConfirmMenuFragment? = null

    /** 内容区 Fragment，由子类提供。 */
    internal var contentFragment: BaseConfirmContentFragment? = null

    /** 详情区 Fragment，由子类提供，用于大图预览等场景。 */
    internal var detailFragment: BaseConfirmDetailFragment? = null

    /** 单媒体确认页 Fragment。 */
    private var mediaConfirmFragment: BaseMediaConfirmFragment? = null

    /** onViewCreated 时保存的根视图。 */
    private var rootView: View? = null

    //endregion

    //region 依赖对象

    /** 当前相机配置。 */
    open val config: ChicCameraConfig get() = viewModel.config

    /** 特效处理助手，用于在导入图片后应用特效。 */
    protected var effectHelper: ConfirmEffectHelper? = null
        /**
         * Assigned in onCreateView, so it is null until a view has been created; callers go
         * through ?. because of that.
         */
        private set

    /**
     * 确认页视图模型，与宿主 Activity 共享。
     */
    internal val viewModel by activityViewModels<BaseConfirmViewModel>()

    /**
     * 相册导入助手，负责批量处理照片与视频。
     */
    internal val albumImportHelper: AlbumImportHelper by lazy {
        // The fragment passes itself as the helper's callback. Being lazy, the helper is created
        // by the first import or the first remaining-count query.
        AlbumImportHelper(this)
    }

    /**
     * 视频预览管理器，在 onDestroy 中释放。
     */
    private val playManager: VideoPlayManager by lazy { VideoPlayManager() }

    /** 媒体处理使用的初始配置。 */
    internal val mediaConfig: ChicCameraConfig get() = viewModel.initialConfig

    /** 布局配置，提供确认页的布局资源。 */
    private val layoutConfig: CameraLayoutConfig get() = config.cameraResourceConfig

    /** 特效处理时使用的圆角值，默认读取预览参数配置，可由子类覆写。 */
    protected open val cornerRadius: Float get() = mediaConfig.previewParamsConfig.ratio.value()

    //endregion

    //region 生命周期

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new helper is built on every view creation from the saved state and the initial config
        // (mediaConfig), not the current config.
        effectHelper = ConfirmEffectHelper(savedInstanceState, this, mediaConfig)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(layoutConfig.confirmLayout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // playManager is lazy, so this call creates it if it was never used.
        playManager.releaseAllComponents()
    }

    /** 标记当前是否为首次可见，避免首帧重复打点。 */
    private var firstResume = true

    /** 标记当前页面是否已经被显式结束统计，避免重复结页。 */
    private var pageEnded = false

    /**
     * The first resume is skipped because onViewCreated already calls showContentFragment, which
     * starts the album_list page. Later resumes restart whichever area is visible, pairing with
     * the page end done in onStop.
     */
    override fun onResume() {
        super.onResume()
        // 第一次onResume不执行逻辑

        if (!firstResume) {
            // 统计 - 相册列表
            val contentFragment = this.contentFragment
            // Content is checked before detail. showContentFragment and showConfirmInfo each hide
            // the other area, so at most one of them is normally visible.
            if (contentFragment != null && contentFragment.isVisible) {
                CameraEventTracker.startPageWithFilter(
                    "album_list",
                    config.shopMaterial,
                )
            } else {
                // 统计 - 图片详情
                val detailFragment = this.detailFragment
                if (detailFragment != null && detailFragment.isVisible) {
                    CameraEventTracker.startPage("album_pic_details")
                }
            }
        }
        if (firstResume) firstResume = false
    }

    override fun onStop() {
        // Ends the visible page unless a caller already did so with onPageEndStatic(true). That
        // call leaves pageEnded true, so onStop keeps skipping until onPageEndStatic is called
        // again with false.
        if (!pageEnded) {
            onPageEndStatic()
        }
        super.onStop()
    }

    /**
     * 结束当前可见页面的统计，并记录是否已显式结页。
     */
    fun onPageEndStatic(isPageEnd: Boolean = false) {
        // Uses the same content-then-detail order as onResume, so the page that was started is the
        // one that gets ended.
        if (contentFragment?.isVisible == true) {
            CameraEventTracker.endPageWithFilter("album_list", config.shopMaterial)
        } else if (detailFragment?.isVisible == true) {
            CameraEventTracker.endPage("album_pic_details")
        }
        // With the default false, an end made from onStop does not stop later stops from ending
        // the page again.
        pageEnded = isPageEnd
    }

    /** 内容区提供的数值，内容区不存在时为 0。 */
    override fun getSelectedCount(): Int = contentFragment?.selectedCount ?: 0

    /** 当前展示的确认信息对象，由详情页持有。 */
    override fun getConfirmInfo(): ChicConfirmInfo? = detailFragment?.getCurrentInfo()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // Posted so the height is read after the layout pass; before layout the view's
        // measuredHeight is still 0.
        view.post {
            // 将测量高度同步到视图模型
            viewModel.screenHeight = view.measuredHeight
        }
        // Subclass hook runs before any child fragment is added, then the menu is added before the
        // content area is shown.
        onContentViewCreated(view)
        addMenuFragment()
        // -1 is the same value deleteCurrentItem treats as no selected position.
        showContentFragment(-1)
        // The list is loaded on the IO scope, then handed to the content and menu areas and auto
        // play starts on the main thread, because they drive views.
        CoroutineScopes.getIoScope().launch {
            // Overridable, and it runs off the main thread. It must finish before the list is
            // handed to the UI in the Main block below.
            loadData()
            withContext(Dispatchers.Main) {
                LoadConfirmListAction(this@BaseConfirmFragment)()
                contentFragment?.startAutoPlay()
            }
        }
    }

    //endregion

    override fun onClick(v: View?) {
        // A click arriving within the 500 ms throttle window returns before any id is examined.
        if (BaseActivity.shouldThrottle(500L)) return
        when (v?.id) {
            else -> {
            }
        }
    }

    /**
     * Back is consumed in a fixed order: a visible single media confirm page first, then a visible
     * detail pager. Returning false lets the host handle back when only the grid is showing.
     */
    override fun onBackPressed(): Boolean {
        // 优先处理单媒体确认页
        mediaConfirmFragment?.let {
            if (it.isVisible) {
                it.onBackClick()
                return true
            }
        }
        val detailFragment = this.detailFragment
        if (detailFragment != null && detailFragment.isVisible) {
            detailFragment.startExitFromPager()
            detailFragment.resetLoadingState()
            // Passes the index the detail pager was on, so the grid is positioned at the item last
            // viewed.
            showContentFragment(detailFragment.getCurrentIndex())
            return true
        } else {
            return false
        }
    }

    //region 数据管理

    /**
     * 加载确认信息列表。
     */
    open suspend fun loadData() {
        // Replaces the view model's list reference. A detail fragment created later in
        // showConfirmInfo receives whatever list object is stored here.
        viewModel.chicConfirmInfoList = ChicConfirmInfoModel.loadChicConfirmInfoList(config)
    }

    //endregion

    //region 视频管理

    override fun releaseVideo() {
        menuFragment?.cancelMenuAnimation()
        // LiveData.setValue must be called on the main thread, so this override is only valid from
        // there. The same applies to the other direct value writes in this class.
        viewModel.selectedIndexLiveData.value = 7
    }

    override fun setLooping(looping: Boolean) {
        // true maps to refreshAll and false to onRefreshAll on the content area. Nothing happens
        // when there is no content area.
        if (looping) contentFragment?.refreshAll() else contentFragment?.onRefreshAll()
    }

    override fun downloadSelectedItems() {
        ChicDialogHost.resolve(activity)?.showLoadingDialog("", true)
        // The loading dialog opened above is dismissed only if the download calls back.
        contentFragment?.downloadSelected {
            // After the download completes, the grid is refreshed and false is passed to
            // switchMultipleMenu before the dialog is closed.
            contentFragment?.onRefreshAll()
            menuFragment?.switchMultipleMenu(false)
            ChicDialogHost.resolve(activity)?.dismissLoadingDialog()
        }
    }

    override fun deleteSelectedItems() {
        ChicDialogHost.resolve(activity)?.showLoadingDialog("", true)
        contentFragment?.let { content ->
            content.deleteSelected { deleteList ->
                viewModel.chicConfirmInfoList.clear()
                val list = content.selectedInfos ?: ArrayList()
                viewModel.chicConfirmInfoList.addAll(list)
                detailFragment?.updateInfos(list)
                // The view model is told about the deleted entries only after the list has been
                // rebuilt from the content area's remaining infos.
                viewModel.removeDeletedInfos(deleteList)
                content.onRefreshAll()
                // An empty list after deletion notifies the menu through onDataChange; otherwise
                // the menu only leaves its multiple mode.
                if (viewModel.chicConfirmInfoList.isNullOrEmpty()) {
                    menuFragment?.onDataChange(true, 3)
                } else {
                    menuFragment?.switchMultipleMenu(false)
                }
                ChicDialogHost.resolve(activity)?.dismissLoadingDialog()
            }
        }
    }

    override fun setMuted(muted: Boolean) {
        menuFragment?.switchMultipleMenu(muted)
    }

    override fun setProgressVisible(visible: Boolean) {
        menuFragment?.showInnerMenu(visible)
        viewModel.selectedIndexLiveData.value = 6
    }

    /**
     * 单媒体确认页存在且处于活动状态时返回 true。
     */
    override fun isVideoPrepared(): Boolean {
        return mediaConfirmFragment?.isFragmentActive() == true
    }

    /**
     * Returns the lazy manager, creating it on the first call. onDestroy releases this same
     * instance.
     */
    override fun getVideoPlayManager(): VideoPlayManager = playManager

    override fun hasSelectedItems(): Boolean {
        // Without a content area, there are never selected items.
        return contentFragment?.hasSelectedItems() ?: false
    }


    override fun updateVideoItem(index: Int, recycle: Boolean) {
        contentFragment?.notifyItemChangedAt(index, recycle)
    }

    override fun captureInnerBitmap(): Bitmap? {
        val activity = activity ?: return null
        var bitmap: Bitmap? = null
        // Only a BaseConfirmActivity host is searched for the album background. Other hosts leave
        // bitmap null, and the detail fragment still gets called.
        if (activity is BaseConfirmActivity) {
            val albumBackground: ImageView = activity.findViewById(R.id.iv_album_bg)
            // A bitmap drawable on the ImageView wins. Otherwise only a nine-patch background is
            // rasterized; colors and other drawable types yield null.
            when (val bg = albumBackground.drawable) {
                is BitmapDrawable -> {
                    bitmap = bg.bitmap
                }

                else -> {
                    val background = albumBackground.background
                    if (background is NinePatchDrawable) {
                        // Rasterizes at the view's measured size. Bitmap creation rejects zero
                        // sizes, so this depends on the view having been laid out.
                        background.toBitmap(albumBackground.measuredWidth, albumBackground.measuredHeight)
                            .also { bitmap = it }
                    }
                }
            }
        }
        // With no detail fragment the result is null, even when a background bitmap was found.
        return detailFragment?.captureCurrentView(bitmap)
    }

    /**
     * Unlike captureInnerBitmap, a solid color from either the drawable or the background is passed on
     * separately instead of as a bitmap.
     */
    override fun captureOuterBitmap(): Bitmap? {
        val activity = activity ?: return null
        var color: Int? = null
        var bitmap: Bitmap? = null
        if (activity is BaseConfirmActivity) {
            val albumBackground: ImageView = activity.findViewById(R.id.iv_album_bg)
            // Precedence: drawable bitmap, then drawable color, then background color, then
            // background nine-patch. At most one of bitmap or color ends up set.
            when (val bg = albumBackground.drawable) {
                is BitmapDrawable -> {
                    bitmap = bg.bitmap
                }

                is ColorDrawable -> {
                    color = bg.color
                }

                else -> {
                    val background = albumBackground.background
                    if (background is ColorDrawable) {
                        color = background.color
                    } else if (background is NinePatchDrawable) {
                        background.toBitmap(albumBackground.measuredWidth, albumBackground.measuredHeight)
                            .also { bitmap = it }
                    }
                }
            }
        }
        // The content area gets both values, one or both of them possibly null, and decides how to
        // draw the frame.
        return contentFragment?.captureFrame(bitmap, color)
    }

    //endregion

    //region 媒体导入

    /**
     * 传给导入助手的导入参数，默认为 0。
     */
    protected open val importLimit: Int
        get() = 0

    /**
     * Progress may be reported off the main thread, so the dialog update is run on the main
     * thread.
     */
    override fun onProgressChanged(progress: Int) {
        MainThreadUtils.runOnMainThread {
            ChicDialogHost.resolve(activity)?.showProgressDialog(null, progress)
        }
    }

    override fun setAlbumMedia(albumMediaList: List<AlbumMedia>) {
        // An empty selection returns before any dialog is shown, so no import is started.
        if (albumMediaList.isEmpty()) return
        ChicDialogHost.resolve(activity)?.showProgressDialog(ResourceUtils.getString(R.string.importing), 0)
        // The selection is kept so that cancelling the single media confirm page can reopen the
        // album with the same media.
        viewModel.selectedMedia.replaceAll(albumMediaList)
        // A mutable copy is passed, so the helper's list is separate from the caller's list.
        albumImportHelper.startImport(albumMediaList.toMutableList(), importLimit)
        CoroutineScopes.getIoScope().launch {
            // advance runs on the IO scope, so the process callbacks can arrive off the main
            // thread. That is why processPicture switches to Main.
            albumImportHelper.advance()
        }
    }

    override fun deleteCurrentItem() {
        detailFragment?.let { detail ->
            // The detail page deletes its current item's row and file and gives its index.
            val position = detail.onDelete()
            // -1 is the detail page's value for "nothing deleted". In that case neither the grid
            // nor the view model list is touched.
            if (position != -1) {
                contentFragment?.refreshItem(position)
                viewModel.removeInfoAt(position)
            }
            // Once the last item is gone, the grid is shown with no position and the menu is
            // notified through onDataChange.
            if (viewModel.chicConfirmInfoList.isNullOrEmpty()) {
                showContentFragment(-1)
                menuFragment?.onDataChange(true, 2)
            }
        }
    }

    /**
     * 媒体导入失败后的提示文案。
     */
    internal open fun getImportFailTips(failCount: Int): String {
        // Import limit 2 uses the picture-only wording; every other limit uses the mixed media
        // wording. failCount fills the format argument.
        val resourceId = if (getImportLimit(config.onlineConfig) == 2) {
            R.string.import_multiple_picture_fail_tips
        } else {
            R.string.import_multiple_media_fail_tips
        }
        // failCount is the format argument of the chosen string.
        return ResourceUtils.getResources().getString(resourceId, failCount)
    }

    /**
     * 媒体导入完成后执行统计与清理。
     */
    override suspend fun finishImport() {
        // Reports the helper's remaining picture and video counts for the current material at the
        // moment the import finishes.
        CameraEventTracker.trackAlbumListImportDone(
            config.shopMaterial?.materialId,
            albumImportHelper.getPictureRemainingCount(),
            albumImportHelper.getVideoRemainingCount(),
        )
        // Clearing happens after tracking, so subclasses returning false keep the media that was
        // used for the album jump.
        if (shouldClearSelection()) {
            viewModel.selectedMedia.clear()
        }
        onHandleComplete {}
    }

    /**
     * 控制导入完成后是否清除选中项，默认为 true。
     * 子类可覆写此方法，返回 false 以保留选中项供后续操作使用。
     */
    protected open fun shouldClearSelection(): Boolean {
        return true
    }

    override suspend fun processVideo(media: AlbumMedia, path: String) {
        // Runs on the caller's thread. Only the export is started here; completion arrives through
        // videoSaveCallback.
        importVideoMedia(media, path)
    }

    override suspend fun processPicture(media: AlbumMedia, path: String) {
        // The Glide load and the possible toast are started on the main thread. The decoded bitmap
        // comes back through the BitmapConsumer.
        withContext(Dispatchers.Main) {
            loadMediaBitmap(media, path)
        }
    }

    /**
     * 为导入的视频创建确认信息并开始保存。
     */
    private fun importVideoMedia(media: AlbumMedia, path: String) {
        // Output path is the initial config's save directory plus a generated video file name,
        // joined by the platform separator.
        val savePath = mediaConfig.getSaveDir() + File.separator + ChicNameHelper.createVideoName()
        val chicConfirmInfo = CaptureSaveManager.buildVideoConfirmInfo(savePath, 0)
        // The info is built with a duration of 0, then given the album media's duration. That
        // value is also the duration passed to MediaInfo and saveMedia.
        chicConfirmInfo.duration = media.duration
        // Registered here so that onSegmentReady can retrieve this same info when the export
        // finishes.
        CaptureSaveManager.setConfirmInfo(chicConfirmInfo)
        // Progress goes to videoProgressCallback while the export runs; its end or failure goes to
        // videoSaveCallback.
        CaptureSaveManager.runSaveStrategy(
            mediaConfig.saveMedia(
                activity,
                2,
                MediaInfo(path, media.toMediaKind(), chicConfirmInfo.duration, media.width, media.height),
                savePath,
                chicConfirmInfo.duration,
                videoProgressCallback,
            ),
            videoSaveCallback,
        )
    }

    //endregion

    /**
     * 子类可在初始化内容区视图时注入自定义逻辑。
     */
    open fun onContentViewCreated(view: View) {
        // 默认空实现，由使用方自行扩展
    }

    /** 创建内容区 Fragment，由子类提供。 */
    protected open fun createContentFragment(): BaseConfirmContentFragment {
        // Created through the configured factory with the child fragment manager.
        // showContentFragment calls this only when no content fragment exists yet.
        return config.fragmentFactory.getConfirmContentFragment(childFragmentManager)
    }

    /** 创建详情区 Fragment，由子类提供。 */
    protected open fun createDetailFragment(): BaseConfirmDetailFragment {
        return config.fragmentFactory.getConfirmDetailFragment(childFragmentManager)
    }

    /** 添加菜单区 Fragment。 */
    private fun addMenuFragment() {
        val transaction = childFragmentManager.beginTransaction()
        if (menuFragment == null) {
            // The fragment is created only once per instance. On later calls the existing
            // reference is added again.
            menuFragment = config.fragmentFactory.getConfirmMenuFragment(childFragmentManager)
        }
        transaction.add(R.id.fl_confirm_menu, menuFragment!!)
        transaction.commit()
    }

    internal fun isChargeRequired() = MTSubHelper.needsCharge(mediaConfig.shopMaterial)

    /**
     * 按当前素材打开订阅入口。
     */
    override fun checkSubscription(
        callback: ProductLoadCallback?,
        from: Int,
        showCoupon: Boolean,
    ): Boolean {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        val activity = requireActivity()
        // The entrance is built from the current config's material for both the permission and the
        // tracking source. It is shown even if it would otherwise be skipped, and it can be
        // closed.
        val builder = SubscribeEntranceConfig(from).apply {
            setPermission(this@BaseConfirmFragment.config.shopMaterial)
            setTrackSource(this@BaseConfirmFragment.config.shopMaterial?.materialId)
            setForceShow(true)
            setCloseable(true)
            setCallback(callback)
            setShowCoupon(showCoupon)
        }
        // Returns the result of trySubscribe unchanged.
        return MTSubHelper.trySubscribe(activity, builder)
    }

    //region 图片处理

    protected open fun isPreviewEnabled(): Boolean {
        // Example: saveEnable true with online effects unsupported gives true. Any online effect
        // support, or saving turned off, gives false.
        return if (mediaConfig.saveEnable && !mediaConfig.isSupportsOnlineEffects) {
            true
        } else {
            false
        }
    }

    protected open fun isEditEnabled(): Boolean {
        return mediaConfig.isSupportsOnlineEffects
    }

    /**
     * Decodes into a square of render width by render width, cropped by ratio with cornerRadius
     * and the preview and edit flags. skipMemoryCache keeps the result out of Glide's memory
     * cache.
     */
    protected open fun applyGlideOptions(requestOptions: RequestOptions) {
        requestOptions
            .transform(
                RatioCenterCropTransformation(
                    cornerRadius,
                    isPreviewEnabled(),
                    DeviceLevelUtils.getRenderWidth(),
                    isEditEnabled(),
                ),
            )
            .override(DeviceLevelUtils.getRenderWidth(), DeviceLevelUtils.getRenderWidth())
            .skipMemoryCache(true)
    }

    /**
     * 加载导入的图片，成功后交给特效助手处理。
     */
    internal fun loadMediaBitmap(albumMedia: AlbumMedia, path: String) {
        val requestOptions = RequestOptions()
        applyGlideOptions(requestOptions)
        GlideExt.loadBitmap(
            activity,
            path,
            requestOptions,
            DeviceLevelUtils.getRenderWidth(),
            DeviceLevelUtils.getRenderWidth(),
            object : BitmapConsumer {
                override fun accept(resource: Bitmap?) {
                    if (resource != null) {
                        // Bitmap.Config.RGBA_F16 exists only from API 26, hence the version check.
                        // Such bitmaps are rejected with a toast and counted as a picture failure.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            resource.config == Bitmap.Config.RGBA_F16
                        ) {
                            CustomToast.showBottom("暂不支持此类型格式图片")
                            albumImportHelper.onHandleFail(ProgressErrorFrom.FROM_PICTURE_FAIL)
                            // Returning here keeps the effect helper from running on the rejected
                            // bitmap.
                            return
                        }
                        effectHelper?.saveEffect(false)
                        // The effect result is delivered to imageProcessCallback, which saves and
                        // inserts it.
                        effectHelper?.getEffectBitmap(resource, -1, imageProcessCallback)
                    } else {
                        // A null resource means the decode produced nothing; it is reported as a
                        // picture failure so the helper can continue.
                        albumImportHelper.onHandleFail(ProgressErrorFrom.FROM_PICTURE_FAIL)
                    }
                }
            },
        )
    }

    //endregion

    //region 媒体确认

    /**
     * 显示单媒体确认页。
     */
    open fun showMediaConfirm(chicConfirmInfo: ChicConfirmInfo, bitmap: Bitmap?) {
        viewModel.selectedIndexLiveData.value = 4
        val transaction = childFragmentManager.beginTransaction()
        // Only an enter animation is set; the exit animation is 0.
        transaction.setCustomAnimations(
            R.anim.common_slide_right_in,
            0,
        )

        var confirmFragment = mediaConfirmFragment
        // An existing page is reused: its info and bitmap are replaced and its lifecycle cap is
        // raised back from the STARTED set in setRecordingEnabled.
        if (confirmFragment != null) {
            confirmFragment.setConfirmInfo(
                chicConfirmInfo,
                "相册导入",
                bitmap,
            )
            transaction.setMaxLifecycle(confirmFragment, Lifecycle.State.RESUMED)
            transaction.show(confirmFragment)
        } else {
            // On first use the page is created through the factory and added to fl_media_confirm,
            // then kept for reuse.
            confirmFragment = config.fragmentFactory.getConfirmBaseMediaFragment(childFragmentManager)
            confirmFragment.setConfirmInfo(
                chicConfirmInfo,
                "相册导入",
                bitmap,
            )
            transaction.add(R.id.fl_media_confirm, confirmFragment)
            mediaConfirmFragment = confirmFragment
        }
        // 预览界面停止播放
        playManager.stopPlaying("BaseConfirmContentFragment")
        // 统计 - 确认页面预览
        CameraEventTracker.trackConfirmationPagePreview(
            config.resolveMaterialId(),
            "相册导入",
        )
        transaction.commit()
    }

    override suspend fun confirmVipTheme(info: ChicConfirmInfo, bitmap: Bitmap) {
        onHandleComplete {
            // The confirm page is opened inside the block passed to onHandleComplete.
            showMediaConfirm(info, bitmap)
        }
    }

    /**
     * 写入新的确认信息，并在主线程更新列表。
     */
    internal suspend fun insertConfirmInfo(info: ChicConfirmInfo, confirmBitmap: Bitmap?, needRefresh: Boolean) {
        // The returned info is used from here on, not the argument.
        val chicConfirmInfo = ChicConfirmInfoModel.insertChicConfirmInfo(info)
        // Dispatched with the bitmap. Video inserts pass null, because onSegmentReady has no
        // bitmap.
        ConfirmDispatcher.dispatchConfirmWithBitmap(
            mediaConfig,
            chicConfirmInfo,
            confirmBitmap,
        )
        if (chicConfirmInfo.isVideo) {
            // Videos register the stored info with CaptureSaveManager, replacing the one set
            // before the export.
            CaptureSaveManager.setConfirmInfo(chicConfirmInfo)
        }
        withContext(Dispatchers.Main) {
            // New entries go to the front of the list, the grid and the detail page on the main
            // thread; an import (needRefresh) then moves the import helper on to its next item.
            InsertConfirmInfoAction(this@BaseConfirmFragment, chicConfirmInfo, needRefresh)()
            if (needRefresh) {
                contentFragment?.startAutoPlay()
            }
        }
        // The row is updated on IO after the main-thread list update has run.
        withContext(Dispatchers.IO) {
            ChicConfirmInfoModel.updateChicConfirmInfo(chicConfirmInfo)
        }
    }

    /**
     * 隐藏单媒体确认页；确认时保存导入内容，取消时返回相册。
     */
    override fun setRecordingEnabled(enabled: Boolean) {
        // Confirm and cancel both hide the page first; what follows depends on enabled and on the
        // page still holding an info.
        viewModel.selectedIndexLiveData.value = 5
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, R.anim.common_slide_right_out)
        mediaConfirmFragment?.let { confirm ->
            transaction.hide(confirm)
            // Capped at STARTED while hidden, so the page does not stay resumed behind the grid.
            // showMediaConfirm raises the cap again.
            transaction.setMaxLifecycle(confirm, Lifecycle.State.STARTED)
            confirm.getConfirmInfo()?.let { chicConfirmInfo ->
                if (enabled) {
                    CoroutineScopes.getIoScope().launch {
                        // needRefresh is false here, so the insert does not start grid auto play
                        // or advance the import. The page's info is cleared only after the insert
                        // returns.
                        insertConfirmInfo(chicConfirmInfo, confirm.getConfirmBitmap(), false)
                        confirm.clearConfirmInfo()
                    }
                    // 上报
                    CameraEventTracker.trackAlbumListImportDone(
                        config.shopMaterial?.materialId,
                        albumImportHelper.getPictureRemainingCount(),
                        albumImportHelper.getVideoRemainingCount(),
                    )
                } else {
                    // Cancelling reopens the album with the media saved in setAlbumMedia and
                    // deletes the stored info and its file.
                    JumpUtil.jumpToAlbum(activity, config, 4, viewModel.selectedMedia)
                    // The stored row is deleted before the page removes its file and info; both
                    // run off the main thread.
                    CoroutineScopes.getIoScope().launch {
                        ChicConfirmInfoModel.deleteChicConfirmInfo(chicConfirmInfo)
                        confirm.clearConfirmFileAndInfo(chicConfirmInfo)
                    }
                }
            }
        }
        // Auto play restarts only on confirm. A cancel leaves the screen for the album.
        if (enabled) {
            contentFragment?.startAutoPlay()
        }
        // The transaction is committed even when no confirm page exists, in which case it changes
        // nothing.
        transaction.commit()

    }

    /**
     * 显示内容区并隐藏详情区。
     */
    open fun showContentFragment(position: Int) {
        val transaction = childFragmentManager.beginTransaction()
        var confirmFragment = contentFragment
        if (confirmFragment != null) {
            // A reused content area gets its RESUMED cap back; it was lowered to STARTED when the
            // detail page was shown.
            transaction.setMaxLifecycle(confirmFragment, Lifecycle.State.RESUMED)
            transaction.show(confirmFragment)
            confirmFragment.updatePosition(position, true)
        } else {
            // Created lazily on first show, then kept, so the same grid instance is reused
            // afterwards.
            confirmFragment = createContentFragment()
            transaction.add(R.id.fl_confirm_content, confirmFragment)
            confirmFragment.updatePosition(position, true)
            contentFragment = confirmFragment
        }
        // When a detail page exists, it is hidden, capped at STARTED and moved to the same
        // position, and its page is ended before the album_list page starts.
        detailFragment?.let { detail ->
            transaction.hide(detail)
            transaction.setMaxLifecycle(detail, Lifecycle.State.STARTED)
            detail.setCurrentPosition(position)
            // 统计 - 图片详情页
            CameraEventTracker.endPage("album_pic_details")
        }
        transaction.commit()
        // Runs on every call, including the first one from onViewCreated, which is why onResume
        // skips its first pass.
        CameraEventTracker.startPageWithFilter(
            "album_list",
            config.shopMaterial,
        )

    }

    /**
     * 显示详情区并隐藏内容区。
     */
    override fun showConfirmInfo(position: Int, chicConfirmInfo: ChicConfirmInfo) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out)
        val detail = detailFragment
        if (detail != null) {
            // A reused detail page only receives the position to load; its list was fixed when it
            // was created.
            detail.loadingPosition = position
            transaction.setMaxLifecycle(detail, Lifecycle.State.RESUMED)
            transaction.show(detail)
        } else {
            val fragment = createDetailFragment()
            // The detail page gets the view model's list object itself. deleteSelectedItems
            // therefore rebuilds that list in place instead of replacing it.
            fragment.chicConfirmInfos = viewModel.chicConfirmInfoList
            transaction.add(R.id.fl_confirm_detail, fragment)
            detailFragment = fragment
            fragment.loadingPosition = position
        }
        contentFragment?.let { content ->
            VideoPreviewView.resolve(activity)?.videoPlayManager?.stopPlaying("BaseConfirmFragment")
            transaction.hide(content)
            transaction.setMaxLifecycle(content, Lifecycle.State.STARTED)
            // The album_list page is ended only when a content area exists; album_pic_details is
            // always started after the commit.
            CameraEventTracker.endPageWithFilter("album_list", config.shopMaterial)
        }
        transaction.commit()
        CameraEventTracker.startPage("album_pic_details")
    }

    //endregion

    /**
     * 特效处理结果回调。
     */
    protected open val imageProcessCallback: ImageHubProcessor.ProcessListener = object : ImageHubProcessor.ProcessListener() {

        override fun onBitmapReady(resultBitmap: Bitmap?) {
            if (resultBitmap != null) {
                // Saving and inserting run on the IO scope; insertConfirmInfo moves to Main itself
                // for the list update.
                CoroutineScopes.getIoScope().launch {
                    // The result is written as a JPEG in the camera's folder, as a capture is.
                    val path = CaptureSaveManager.saveBitmap(resultBitmap, ChicNameHelper.createImageName(), mediaConfig.getSaveDir(), true)
                    val chicConfirmInfo = CaptureSaveManager.buildPhotoConfirmInfo(path, 0)
                    // The stored size is the processed bitmap's size, not the size of the original
                    // album file.
                    chicConfirmInfo.setSize(resultBitmap.width, resultBitmap.height)
                    // needRefresh true starts grid auto play and lets the import helper move on to
                    // its next item.
                    insertConfirmInfo(chicConfirmInfo, resultBitmap, true)
                }
            } else {
                // A null effect result fills the picture progress to 100 before the failure is
                // reported.
                albumImportHelper.setPictureProgress(100)
                albumImportHelper.onHandleFail(ProgressErrorFrom.FROM_PICTURE_FAIL)
            }
        }
    }

    /**
     * 视频保存结果回调。
     */
    private val videoSaveCallback = object : VideoRecordListener {
        // Always false, whatever path is given.
        override fun checkSavePath(outputPath: String?): Boolean = false

        override fun onSegmentReady(actualWidth: Int, actualHeight: Int, output: VideoSize) {
            CoroutineScopes.getIoScope().launch {
                // The insert completes the video's progress; if no info is registered for this
                // output, nothing is inserted, but progress still completes.
                CaptureSaveManager.getConfirmInfo()?.let {
                    insertConfirmInfo(it, null, true)
                } ?: albumImportHelper.setVideoProgress(100)
            }
        }

        // Any state change is handled as a failed video: progress is filled to 100, then the
        // failure is reported.
        override fun onStateChanged(current: Int, highWaterMark: Int) {
            albumImportHelper.setVideoProgress(100)
            albumImportHelper.onHandleFail(ProgressErrorFrom.FROM_VIDEO_FAIL)
        }

        // Export progress reaches the helper through videoProgressCallback instead of here.
        override fun onProgressChanged(current: Int, total: Int) {

        }
    }

    /**
     * 视频导出进度汇报到导入助手。
     */
    private val videoProgressCallback = object : VideoProgressListener {
        override fun onProgress(progress: Int) {
            // Export progress values are passed to the helper unchanged.
            albumImportHelper.setVideoProgress(progress)
        }
    }
}
