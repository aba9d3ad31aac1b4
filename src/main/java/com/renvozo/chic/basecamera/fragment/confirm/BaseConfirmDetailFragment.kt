/*
 * Shows captured photos and videos in a ViewPager2 and connects that pager to a preview animator
 * and a video player. The view model shared with the activity supplies the camera config, which
 * picks the layout, scale type and orientation, while the adapter comes from getAdapter, which
 * subclasses override. A target page stored in loadingPosition is scrolled to by checkCurrentPage.
 * Its enter transition starts once the page is laid out or a thumbnail load reports back, and
 * resetLoadingState then clears the target. Playback starts through checkAutoPlay on page
 * selection, showing and resuming, and stops on hiding and pausing.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfirmDispatcher
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.basecamera.online.config.getImageViewScaleType
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.glide.util.RequestTransformer
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.FileUtils
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.animator.callback.PreviewCallback
import com.renvozo.chic.utils.animator.callback.ViewPagerAnimatorCallback
import com.renvozo.chic.utils.captureView
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import video.player.util.KeyguardUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 确认列表基类（包含照片和视频），负责viewPager处理
 */
@Suppress("SameReturnValue")
open class BaseConfirmDetailFragment : OnceStartFragment(), View.OnClickListener,
    ConfirmDetailAdapter.DetailCallback, ViewPagerAnimatorCallback<ChicConfirmInfo>,
    RequestTransformer {

    /**
     * A list set before the view exists; onViewCreated hands it to showInfos only when it is
     * non-null, and showInfos ignores it when empty.
     */
    var chicConfirmInfos: List<ChicConfirmInfo>? = null
    /**
     * The page the enter transition is waiting for; -1 means none, and resetLoadingState sets it
     * back to -1 once the transition has been started.
     */
    var loadingPosition = -1
    /** 是否跳过resume */
    var skipResume = false
    protected var paddingRect: Rect = Rect()
    private val previewRect: RectF = RectF()
    protected var containerRect: Rect = Rect()
    private var viewPager: ViewPager2? = null

    /**
     * Scoped to the activity, so every fragment of the same activity that asks for this type gets
     * the same instance and config.
     */
    internal val viewModel by activityViewModels<BaseConfirmViewModel>()
    private var requestOption: RequestOptions? = null
    /**
     * Cleared by setCurrentPosition and by each page selection; onPageChanged only auto-plays
     * while it is false, and onHiddenChanged sets it true again when the fragment is shown.
     */
    var autoPlayEnabled = true

    protected open fun cameraConfig(): ChicCameraConfig {
        // By default the config is the shared view model's; subclasses may return another one.
        return requireViewModel().config
    }

    /**
     * 获取ConfirmViewModel，供子类使用
     */
    protected fun requireViewModel(): BaseConfirmViewModel {
        return viewModel
    }

    open fun initViewPager(view: View) {
        viewPager = view.findViewById(R.id.vp_detail)
        viewPager?.apply {
            // Keeps one page on each side of the current one attached and laid out.
            offscreenPageLimit = 1
        }
        // 创建RequestOptions
        requestOption = buildRequestOptions()
    }

    protected fun currentPager(): ViewPager2? {
        return viewPager
    }

    /**
     * 子类可重写以添加额外初始化
     */
    open fun initExtra() {
    }

    /**
     * 处理转场动画结束的视图显示和状态重置
     */
    protected fun finishExitAnimation(pos: Int) {
        // Runs once a transition has finished: the overlay's video is released, swiping is enabled
        // again, the pager is made fully opaque and playback starts at pos.
        VideoPreviewView.resolve(activity)?.releaseVideo()
        viewPager?.isUserInputEnabled = true
        viewPager?.alpha = 1f
        checkAutoPlay(pos)
    }

    override fun playEnterAnimator(callback: PreviewCallback, position: Int) {
        viewPager?.let { vp ->
            callback.animateTransition(vp) { hasAnimation ->
                if (!hasAnimation) {
                    // This cleanup only happens here when the callback reports that no animation
                    // ran; when an animation does run, this lambda does nothing.
                    VideoPreviewView.resolve(activity)?.releaseVideo()
                    vp.isUserInputEnabled = true
                    checkAutoPlay(position)
                }
            }
        }
    }

    fun updateHolderMatrix(pos: Int) {
        // Returns quietly when the page has no laid-out holder; only picture holders get
        // resetMatrix.
        val viewHolder = getRecyclerView()?.findViewHolderForLayoutPosition(pos) ?: return
        if (viewHolder is ConfirmPictureViewHolder) {
            viewHolder.resetMatrix()
        }
    }

    override fun setCurrentPosition(position: Int) {
        updateHolderMatrix(position)
        // Clearing the flag means the next page selection reaches checkAutoPlay through
        // onPageChanged.
        autoPlayEnabled = false
    }

    override fun isScrolling(): Boolean {
        val adapter = getAdapter()
        // True when there is no adapter or it has no items, whatever the actual scroll state.
        return adapter?.itemList.isNullOrEmpty()
    }

    override fun isEnterAnimationEnabled(): Boolean {
        return false
    }

    private fun addPageChangeListener() {
        viewPager?.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // onPageChanged runs before the flag is cleared, so the first selection after
                    // the flag was set true, as on showing, skips auto-play, and every later one
                    // triggers it.
                    onPageChanged(position)
                    // 标记用户主动滑动
                    autoPlayEnabled = false
                }
            })
        }
    }

    /**
     * 页面切换时自动播放
     */
    open fun onPageChanged(position: Int) {
        // Auto-plays only when the flag is already cleared, resetting the shared throttle in
        // BaseActivity before playback is requested.
        if (!autoPlayEnabled) {
            BaseActivity.resetThrottle()
            checkAutoPlay(position)
        }
    }

    open fun getForegroundViews(viewHolder: BaseViewHolder): List<View>? {
        // Only a video holder whose container has a foreground drawable yields a list, which
        // captureView receives as its cubismGLSurfaceViews argument.
        return if (viewHolder is ConfirmVideoViewHolder && viewHolder.videoContainer.foreground != null) {
            listOf(viewHolder.videoContainer)
        } else {
            null
        }
    }

    open fun getPreviewRect(item: ChicConfirmInfo, rootView: View): Rect {
        // The default capture area is the whole root view; a 1080 by 1920 root gives Rect(0, 0,
        // 1080, 1920).
        return Rect(0, 0, rootView.width, rootView.height)
    }

    open fun onPreviewReady(pageView: View, preViewInfo: PreViewInfoBean) {
    }

    /**
     * 截取当前照片
     */
    fun captureCurrentView(bitmapInput: Bitmap?): Bitmap? {
        // Returns null for an empty list; with no adapter at all the checks go on and stop later
        // because getCurrentInfo is null.
        if (getAdapter()?.itemList?.isEmpty() == true) {
            return null
        }
        return viewPager?.let { pager ->
            val pos = pager.currentItem
            val viewHolder = getRecyclerView()?.findViewHolderForLayoutPosition(pos) ?: return null
            val item = getCurrentInfo() ?: return null
            val rootView = view ?: return null
            val previewRect = getPreviewRect(item, rootView)
            val result: Bitmap?
            if (viewHolder is ConfirmPictureViewHolder) {
                // resetMatrix is called first, so the picture holder is captured in its reset
                // state.
                viewHolder.resetMatrix()
                val imageView = viewHolder.itemView
                result = imageView.captureView(
                    bitmapInput,
                    dstRect = previewRect,
                    cubismGLSurfaceViews = getForegroundViews(viewHolder)
                )
            } else if (viewHolder is ConfirmVideoViewHolder) {
                val imageView = viewHolder.itemView.findViewById<ImageView>(R.id.iv_cover)
                // The cover's visibility is saved for restoring after the capture; when the cover
                // was hidden, the player's texture view is also passed so captureView receives the
                // playing surface.
                val visibility = imageView.visibility
                var target: TextureView? = null
                if (visibility != View.VISIBLE) {
                    target = viewHolder.videoPlayComponent?.textureView
                }
                // Forced visible only for the capture and set back to the saved value right after
                // it.
                imageView.visibility = View.VISIBLE
                result = viewHolder.itemView.captureView(
                    bitmapInput,
                    dstRect = previewRect,
                    textureViews = listOf(target),
                    cubismGLSurfaceViews = getForegroundViews(viewHolder)
                )
                imageView.visibility = visibility
            } else {
                result = null
            }
            result
        }
    }

    /**
     * 获取要进入动画的imageView
     */
    override fun getImageView(viewHolder: RecyclerView.ViewHolder): ImageView? {
        // Picks the view the preview animator uses: the picture view for photos, the cover for
        // videos, and null for any other holder.
        return when (viewHolder) {
            is ConfirmPictureViewHolder -> {
                this.getPictureImage(viewHolder)
            }

            is ConfirmVideoViewHolder -> {
                this.getCoverImage(viewHolder)
            }

            else -> {
                null
            }
        }
    }

    private fun getLayoutConfig(): CameraLayoutConfig {
        return cameraConfig().cameraResourceConfig
    }

    open fun getPictureImage(viewHolder: ConfirmPictureViewHolder): ImageView {
        return viewHolder.itemView.findViewById(R.id.iv_picture)
    }

    open fun getCoverImage(viewHolder: ConfirmVideoViewHolder): ImageView {
        return viewHolder.itemView.findViewById(R.id.iv_cover)
    }

    open fun getAdapter(): ConfirmDetailAdapter? {
        // Returns null here, so replaceItems, updateItem and the loading flags have no effect, and
        // onDelete returns -1, until a subclass supplies an adapter.
        return null
    }

    override fun getRequestOptions(): RequestOptions? {
        return requestOption
    }

    override fun getScaleType(): ImageView.ScaleType {
        return getImageViewScaleType(cameraConfig().onlineConfig)
    }

    override fun getItem(position: Int): ChicConfirmInfo? {
        // The position argument is ignored; the item under the pager's current page is returned.
        return getCurrentInfo()
    }

    fun getCurrentInfo(): ChicConfirmInfo? {
        val currentIndex = getCurrentIndex()
        if (currentIndex == -1) {
            return null
        }
        return getAdapter()?.getItemAt(currentIndex)
    }

    fun getCurrentIndex(): Int {
        val adapter = getAdapter()
        // Gives -1 for an empty adapter or a missing pager; with no adapter at all, the pager's
        // current item is still returned.
        val isEmpty = adapter != null && adapter.itemCount == 0
        if (isEmpty) {
            return -1
        }
        return viewPager?.currentItem ?: -1
    }

    override fun getOriginalWidth(data: ChicConfirmInfo): Int {
        return data.width
    }

    override fun getImageViewAt(position: Int): ImageView? {
        return getImageViewAtPosition(position)
    }

    override fun getViewLocation(view: View): Pair<Int, Int> {
        // Height comes first and width second, and onViewCreated passes them to getPreViewInfo in
        // that order.
        return Pair(view.height, view.width)
    }

    /**
     * 初始化
     */
    open fun showInfos(chicInfos: List<ChicConfirmInfo>) {
        // An empty list leaves the adapter's items untouched, unlike updateInfos, which replaces
        // them with an empty list when given null.
        if (chicInfos.isNotEmpty()) {
            getAdapter()?.replaceItems(chicInfos)
            checkCurrentPage()
        }
    }

    fun updateInfos(list: List<ChicConfirmInfo>?) {
        getAdapter()?.replaceItems(list ?: ArrayList())
    }

    /**
     * 外部更新单条数据入口
     */
    fun updateInfo(info: ChicConfirmInfo) {
        // Ignored until initViewPager has run, so updates that arrive before the view exists are
        // dropped.
        if (viewPager != null) {
            getAdapter()?.updateItem(info)
        }
    }

    /**
     * 外部获取viewPager
     */
    override fun getViewPager(): ViewPager2? {
        return viewPager
    }

    override fun getOriginalHeight(data: ChicConfirmInfo): Int {
        return data.height
    }

    override fun getContentView(viewHolder: RecyclerView.ViewHolder): View? {
        return null
    }

    override fun getAnimator(): PreviewCallback? {
        return PreviewCallback.RESOLVER.resolve(activity)
    }

    internal fun resetLoadingState() {
        // Clears both the adapter's and this fragment's loading position; the adapter's
        // pending-load flag is left as it is.
        getAdapter()?.setLoadingPosition(-1)
        loadingPosition = -1
    }

    override fun onLoadFailed() {
        if (AppSwitches.isDebugBuild) {
            Debug.d("BaseConfirmDetailFragment", "onCoverLoadFail - 缩略图加载失败，自动执行转场动画，pos:$loadingPosition")
        }
        // A failed thumbnail still starts the transition, so the enter animation does not stay
        // waiting on the load.
        enterAtPosition(loadingPosition)
        resetLoadingState()
    }

    override fun onLoadSucceeded() {
        if (AppSwitches.isDebugBuild) {
            Debug.d("BaseConfirmDetailFragment", "onCoverResourceReady - 缩略图加载完毕，自动执行转场动画，pos:$loadingPosition")
        }
        enterAtPosition(loadingPosition)
        resetLoadingState()
    }

    override fun playExitAnimator(callback: PreviewCallback, position: Int) {
        // The callback is not used; the exit is finished at once for position.
        finishExitAnimation(position)
    }

    open fun onExitAnimationEnd(position: Int) {
        finishExitAnimation(position)
    }

    override fun getThumbnailRectOf(item: ChicConfirmInfo?, width: Int, height: Int): Rect {
        return Rect()
    }

    fun onDelete(): Int {
        viewPager?.let {
            getAdapter()?.let { adapter ->
                if (adapter.itemList.isEmpty()) {
                    // Returns -1 when there is no pager, no adapter or no items; otherwise it
                    // returns the removed index, e.g. 2 when the third of three pages was showing.
                    return -1
                }
                val currentItem = it.currentItem
                // The item is read before removal, so the background work still holds it after the
                // adapter drops it.
                val item = adapter.getItemAt(currentItem)
                // The item is removed from the adapter at once on the main thread, while the
                // database delete, dispatch and its file's delete run later on the IO scope,
                // outside this fragment's lifecycle.
                adapter.removeItem(currentItem, false)
                CoroutineScopes.getIoScope().launch {
                    ChicConfirmInfoModel.deleteChicConfirmInfo(item)
                    ConfirmDispatcher.dispatchConfirm(cameraConfig(), item)
                    FileUtils.deletePrivateFile(item.path)
                }
                // After 100 ms the pager's current page goes through onPageChanged, which
                // auto-plays only when autoPlayEnabled is false.
                MainThreadUtils.runDelayed(100) {
                    onPageChanged(it.currentItem)
                }
                return currentItem
            }
        }
        return -1
    }

    override fun getRecyclerView(): RecyclerView? {
        // ViewPager2 hosts its pages in an internal RecyclerView as its first child; any other
        // child type gives null.
        return viewPager?.getChildAt(0) as? RecyclerView
    }

    override fun onViewReset() {
        val animator = PreviewCallback.RESOLVER.resolve(activity)
        // A back press is ignored while the animator is previewing or when
        // BaseActivity.shouldThrottle(300L) returns true.
        if (animator?.isPreviewing() == true) {
            return
        }
        if (BaseActivity.shouldThrottle(300L)) {
            return
        }
        VideoPreviewView.resolve(activity)?.onBackPressed()
    }

    override fun getPath(data: ChicConfirmInfo): String {
        return data.path
    }

    override fun getOrientation(): Int {
        return cameraConfig().sourceMode
    }

    override fun getRootView(): View? {
        return view
    }

    override fun prepareEnter() {
        super.prepareEnter()
        VideoPreviewView.resolve(activity)?.setProgressVisible(true)
    }

    override fun getVideoPlayManager(): VideoPlayManager? {
        return VideoPreviewView.resolve(context)?.getVideoPlayManager()
    }

    override fun onClick(v: View?) {
        // The return value is ignored, and this call is the only click handling done here.
        BaseActivity.shouldThrottle(500L)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout id is read from the camera config in the shared view model while inflating.
        val resourceId = getLayoutConfig().confirmDetailLayout
        return inflater.inflate(resourceId, container, false)
    }

    /**
     * 加载真实资源，播放视频或是设置图片
     */
    open fun checkCurrentPage(shouldPlay: Boolean = false) {
        // With no pending page this branch is skipped; otherwise the target is marked pending in
        // the adapter and shown without smooth scrolling.
        if (loadingPosition != -1) {
            val adapter = getAdapter()
            adapter?.apply {
                setLoadingPosition(loadingPosition)
                setPendingLoad(true)
            }
            viewPager?.setCurrentItem(loadingPosition, false)
            if (shouldPlay) {
                prepareEnter()
                // 尝试找到目标位置的 ViewHolder
                val targetHolder =
                    getRecyclerView()?.findViewHolderForLayoutPosition(loadingPosition)
                val layoutParams = targetHolder?.itemView?.layoutParams
                val isDetached =
                    layoutParams is RecyclerView.LayoutParams && layoutParams.isItemRemoved
                // A missing holder, or one whose item is flagged removed, counts as not laid out
                // yet, so the transition waits for the pager's next layout change.
                val notLayouted = targetHolder == null || isDetached
                // 需要布局时，等待布局结束后再执行动画
                if (notLayouted) {
                    viewPager?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removed first, so the listener acts on a single layout change only.
                            currentPager()?.removeOnLayoutChangeListener(this)

                            val localAdapter = getAdapter()
                            // Skips the transition when a thumbnail callback has already started
                            // it, because resetLoadingState has then set loadingPosition back to
                            // -1.
                            if (localAdapter != null && localAdapter.isPendingLoad() && loadingPosition != -1) {
                                if (AppSwitches.isDebugBuild) {
                                    Debug.d("BaseConfirmDetailFragment", "已有缓存，直接执行动画")
                                }
                                enterAtPosition(loadingPosition)
                                resetLoadingState()
                            }
                        }
                    })
                } else {
                    // 已经 Layout 过了，直接执行
                    if (AppSwitches.isDebugBuild) {
                        Debug.d("BaseConfirmDetailFragment", "已有缓存且无需Layout，直接执行动画")
                    }
                    enterAtPosition(loadingPosition)
                    resetLoadingState()
                }
            }
        }
        // Without shouldPlay, playback starts at the current page instead; with shouldPlay but no
        // pending page, nothing is started here.
        if (!shouldPlay) {
            viewPager?.let { checkAutoPlay(it.currentItem) }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) { // show
            // Showing sets the flag and runs the pending-page path with the transition, while
            // hiding stops the player.
            autoPlayEnabled = true
            checkCurrentPage(true)
        } else {
            getVideoPlayManager()?.stopPlaying("BaseConfirmDetailFragment")
        }
    }

    /**
     * 播放指定位置的视频
     * @param position 要播放的位置
     */
    open fun checkAutoPlay(position: Int, forcePlay: Boolean = true) {
        val activity = activity ?: return
        val videoPreviewView = VideoPreviewView.resolve(activity) ?: return
        val videoPlayManager = videoPreviewView.getVideoPlayManager() ?: return
        videoPlayManager.playAtPosition(
            activity,
            getRecyclerView(),
            position,
            forcePlay
        )
    }

    override fun onResume() {
        super.onResume()
        // A one-shot flag: one resume is skipped and the flag cleared, after onPause has already
        // handed the same flag to stopPlaying.
        if (skipResume) {
            skipResume = false
            return
        }
        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed; on
        // a locked device it waits 100 ms before checking for a player.
        viewLifecycleOwner.lifecycleScope.launch {
            if (KeyguardUtils.isDeviceLocked(context ?: BaseApplication.getBaseApplication())) {
                delay(100)
            }
            if (getVideoPlayManager() == null) {
                return@launch
            }
            val pager = currentPager() ?: return@launch
            // forcePlay is false here, unlike the default true used by the other callers.
            checkAutoPlay(pager.currentItem, false)
        }
    }

    override fun onPause() {
        super.onPause()
        // 停止视频播放
        getVideoPlayManager()?.stopPlaying("BaseConfirmDetailFragment", skipResume)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the pager must exist before the page listener, prepareEnter and showInfos
        // use it.
        initViewPager(view)
        initExtra()
        addPageChangeListener()
        prepareEnter()
        chicConfirmInfos?.let { showInfos(it) }
        // Posted, so the current item and the root's height and width are read after onViewCreated
        // has returned rather than during it.
        view.post {
            val infos = getCurrentInfo() ?: return@post
            val pair = getViewLocation(view)
            onPreviewReady(view, getPreViewInfo(infos, pair.first, pair.second))
        }
    }
}
