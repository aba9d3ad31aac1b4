/*
 * Lists captured photos and videos in a RecyclerView for confirmation and lets the user preview,
 * multi-select, delete or save them to the album. It also drives video autoplay through the
 * VideoPlayManager that VideoPreviewView resolves from the host activity. onViewCreated runs
 * initViews, onInitData, listener setup and onPostViewCreated in that order. Subclasses supply the
 * adapter; the base returns null, and every adapter-driven action then does nothing. The shared
 * `position` field holds the item being previewed and feeds the enter and exit animation
 * callbacks. selectedIndexLiveData on the activity-scoped view model is set to 4 when a preview
 * opens and to 5 when it ends or its position is unavailable.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.graphics.Bitmap
import com.renvozo.chic.utils.convertFloatToPx
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.ConfirmDispatcher
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.basecamera.viewmodel.ChicConfirmInfoModel
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.glide.util.RequestTransformer
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.FileUtils
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.addPaddingTop
import com.renvozo.chic.utils.animator.callback.PreviewCallback
import com.renvozo.chic.utils.animator.callback.ShareAnimatorFragmentRecyclerViewCallback
import com.renvozo.chic.utils.captureView
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.getOffscreenHeight
import com.renvozo.chic.utils.guide.GuideFadeAnimator
import com.renvozo.chic.utils.guide.GuideViewBuilder
import com.renvozo.chic.utils.guide.GuideViewHelper
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.chic.widget.selection.MultiSelectTouchListener
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.display.DimenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseConfirmContentFragment : OnceStartFragment(),
    View.OnClickListener, ConfirmContentAdapter.ContentCallback,
    ShareAnimatorFragmentRecyclerViewCallback<ChicConfirmInfo>, MultiSelectTouchListener.SelectionCallback, RequestTransformer {

    /**
     * Assigned in initViews from R.id.rv_content. It stays null before onViewCreated, and while it
     * is null most methods below return early.
     */
    override var recyclerView: RecyclerView? = null

    protected val viewModel: BaseConfirmViewModel by activityViewModels()
    /**
     * -1 means no item has been previewed yet. updatePosition and setPosition change it,
     * getTargetPosition returns it, and onHiddenChanged re-enters at it.
     */
    internal var position = -1

    /**
     * Built once in initViews, so getRequestOptions returns null until the view has been
     * initialised.
     */
    private var glideRequest: RequestOptions? = null

    /**
     * Kept so onPause can dismiss a guide that is still showing; onPause then clears it.
     */
    private var guideView: View? = null

    override fun getRequestOptions(): RequestOptions? = glideRequest

    val targetRecyclerView: RecyclerView?
        get() = recyclerView

    protected val contentRecyclerView: RecyclerView?
        get() = recyclerView

    override fun onClick(v: View?) {
        // Makes the same throttle call as onItemClicked but ignores its result.
        BaseActivity.shouldThrottle(500)
    }

    /**
     * The layout id comes from the activity-scoped config, so the view model's config must already
     * be set when the view is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(configInfo.confirmContentLayout, container, false)

    protected val configInfo: CameraLayoutConfig get() = config.cameraResourceConfig

    open fun initViews(rootView: View) {
        // On full-display screens the root is padded down by 24 converted to pixels.
        if (DisplayUtils.isFullDisplayScreen()) {
            rootView.addPaddingTop(24F.convertFloatToPx())
        }
        recyclerView = rootView.findViewById(R.id.rv_content)
        glideRequest = buildRequestOptions()
    }

    protected open fun onInitData() {
    }

    /**
     * The adapter is read once here for the touch listener, so a subclass must return it by the
     * time onViewCreated reaches this call.
     */
    private fun setupRecyclerListeners() {
        observeLayoutChange()
        recyclerView?.addOnItemTouchListener(MultiSelectTouchListener(adapter, this))
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startAutoPlay()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Every scroll step pauses this fragment's playback, and only the idle state above
                // restarts it, so videos never play mid-scroll.
                VideoPreviewView.resolve(activity)?.videoPlayManager?.pausePlaying(TAG)
            }
        })
    }

    private fun observeLayoutChange() {
        recyclerView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself on the first layout pass, so autoplay starts once,
                // 50 ms later. insertInfo registers it again after an insert.
                contentRecyclerView?.removeOnLayoutChangeListener(this)
                MainThreadUtils.runDelayed(50) { startAutoPlay() }
            }
        })
    }

    protected open fun onPostViewCreated() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        onInitData()
        setupRecyclerListeners()
        onPostViewCreated()
        // Cleared last, so any item animator a subclass sets in the earlier hooks is dropped.
        recyclerView?.itemAnimator = null
    }

    override fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, info: ChicConfirmInfo?) {
    }

    override fun getScaleType(): ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER

    override fun getImageView(holder: RecyclerView.ViewHolder) = adapter?.getImageView(holder)

    override fun getContentView(holder: RecyclerView.ViewHolder) = adapter?.getItemView(holder)

    override fun getTargetPosition(): Int = position

    /**
     * Returns the root's width and height, not its on-screen coordinates.
     */
    override fun getViewLocation(root: View): Pair<Int, Int> = root.width to root.height

    /**
     * isNullOrEmpty treats a missing adapter as empty, so this is false when there is no adapter.
     */
    fun hasSelectedItems() = !adapter?.selectedMap.isNullOrEmpty()

    open val adapter: ConfirmContentAdapter? get() = null

    protected open fun shouldShowGuide(): Boolean = false

    override fun onPositionUnavailable(index: Int) {
        // Uses the same value 5 as onExitFinished, so an unavailable position is handled as an
        // ended preview and list autoplay resumes.
        viewModel.selectedIndexLiveData.setValue(5)
        startAutoPlay()
    }

    override fun onPositionSet(index: Int) {
        VideoPreviewView.resolve(activity)?.setProgressVisible(false)
    }

    fun onItemUp(index: Int) {
    }

    override fun onItemReady(itemViewHolder: RecyclerView.ViewHolder, recyclerView: RecyclerView) {
        startEnterAnimation(itemViewHolder, recyclerView)
    }

    override fun onExitFinished() {
        // The preview's video is released before the list resumes playing, so the preview player
        // and the list are not both active.
        VideoPreviewView.resolve(activity)?.releaseVideo()
        viewModel.selectedIndexLiveData.setValue(5)
        startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        guideView?.let { GuideViewHelper.dismissView(it) }
        guideView = null
        VideoPreviewView.resolve(activity)?.apply {
            // A prepared preview video is left alone; only list playback that never reached the
            // prepared state is stopped.
            if (!isVideoPrepared) {
                videoPlayManager?.stopPlaying(TAG)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Re-enters at the last previewed item, or at -1 if none was previewed.
            enterAtPosition(getTargetPosition())
        } else {
            VideoPreviewView.resolve(activity)?.apply {
                videoPlayManager?.stopPlaying(TAG)
            }
        }
    }

    /**
     * Resolved from context rather than activity, unlike the other calls in this class.
     */
    override fun getVideoPlayManager(): VideoPlayManager? = VideoPreviewView.resolve(context)?.videoPlayManager

    override fun getOrientation(): Int = config.sourceMode

    override fun onResume() {
        super.onResume()
        VideoPreviewView.resolve(activity)?.apply {
            // Autoplay resumes only when no preview video is prepared and a player manager exists.
            if (!isVideoPrepared) {
                if (videoPlayManager != null) {
                    startAutoPlay()
                }
            }
        }
    }

    open fun updatePosition(position: Int, isRefreshAll: Boolean) {
        this.position = position
    }

    protected open val isSelectEnabled: Boolean
        get() = config.isLongPressRecord

    /**
     * Read from the activity-scoped view model on each access, so it reflects whatever the
     * activity last set.
     */
    protected open val config: ChicCameraConfig get() = viewModel.config

    open fun startAutoPlay(isAuto: Boolean? = true) {
        // Does nothing once the fragment is detached. Otherwise it asks the manager to play inside
        // the content list, with isAuto defaulting to true.
        val fragmentActivity = activity ?: return
        VideoPreviewView.resolve(activity)?.videoPlayManager?.playInActivity(fragmentActivity, contentRecyclerView, isAuto, true)
    }

    open fun notifyItemChangedAt(index: Int, isForceRefresh: Boolean) {
        adapter?.notifyItemChanged(index)
    }

    fun refreshItem(position: Int) {
        recyclerView ?: return
        val adapter = adapter ?: return
        // Delegates to the adapter's removeItem with the flag true; it does nothing without a list
        // or adapter.
        adapter.removeItem(position, true)
    }

    fun deleteSelected(onDeleteWorkEnd: (List<ChicConfirmInfo>) -> Unit) {
        recyclerView ?: return
        val adapter = adapter ?: return
        val selected = adapter.takeSelected()
        // With nothing selected the callback runs at once, on the calling thread, with an empty
        // list. Otherwise it runs later on the main thread.
        if (selected.isNullOrEmpty()) {
            onDeleteWorkEnd(ArrayList())
            return
        }
        CoroutineScopes.getIoScope().launch {
            // For each item, in order: delete the database record, dispatch the confirm event,
            // then delete the private file. The whole list is processed before the callback.
            for (chicConfirmInfo in selected) {
                ChicConfirmInfoModel.deleteChicConfirmInfo(chicConfirmInfo)
                ConfirmDispatcher.dispatchConfirm(config, info = chicConfirmInfo)
                FileUtils.deletePrivateFile(chicConfirmInfo.path)
            }
            delay(300L)
            withContext(Dispatchers.Main) {
                onDeleteWorkEnd(selected)
            }
        }
    }

    /**
     * Unlike deleteSelected, an empty selection still goes through the IO launch and the 300 ms
     * wait before the callback.
     */
    fun downloadSelected(onDownloadWorkEnd: () -> Unit) {
        recyclerView ?: return
        val adapter = adapter ?: return
        val selected = adapter.selectedMap.values
        CoroutineScopes.getIoScope().launch {
            for (info in selected) {
                // Videos are saved with only the path and a generated name. Images also pass their
                // stored width and height.
                if (info.isVideo) {
                    CaptureSaveManager.saveVideoToAlbum(
                        info.path,
                        ChicNameHelper.createSystemVideoName(),
                        onlySystemAlbum = true
                    )
                } else {
                    CaptureSaveManager.saveImageToAlbum(
                        info.path,
                        ChicNameHelper.createSystemImageName(),
                        info.width,
                        info.height,
                        true
                    )
                }
            }
            withContext(Dispatchers.Main) {
                delay(300L)
                onDownloadWorkEnd()
            }
        }
    }

    fun insertInfo(chicConfirmInfo: ChicConfirmInfo) {
        val recyclerView = recyclerView ?: return
        // Scrolls to the top before adding the item.
        recyclerView.smoothScrollToPosition(0)
        adapter?.addItem(chicConfirmInfo)
        // Resets the shared throttle so the next item click is not blocked by an earlier one.
        BaseActivity.resetThrottle()
        // Re-arms the one-shot layout listener 50 ms later, so autoplay restarts after the list
        // lays out the inserted item.
        MainThreadUtils.runDelayed(50) { observeLayoutChange() }
    }

    fun addChicInfos(infos: MutableList<ChicConfirmInfo>) {
        // An empty list is ignored, so this call cannot clear the adapter.
        if (infos.isNotEmpty()) {
            adapter?.replaceItems(infos)
        }
    }

    override fun onItemDown(position: Int) {
        // -1 means the touch was not over an item.
        if (position != -1) adapter?.setItemSelected(position)
    }

    override fun onRangeSelected(oriStartPos: Int, oriEndPos: Int, startPos: Int, endPos: Int, downPos: Int, oriTrend: Int, curTrend: Int, selectState: Int, needSelect: Boolean) {
        // Logs only when the net environment flag is on; the adapter uses just the current start,
        // end and down positions.
        if (AppSwitches.isNetEnvironmentFlag()) Debug.d(TAG, "oriStartPos:$oriStartPos,startPos:$startPos,oriEndPos:$oriEndPos,endPos:$endPos,downPos:$downPos,oriTrend:$oriTrend,curTrend:$curTrend,selectState:$selectState,needSelect:$needSelect")
        adapter?.setRangeSelected(startPos, endPos, downPos, needSelect)
    }

    override fun onItemClicked(position: Int, holder: RecyclerView.ViewHolder, info: ChicConfirmInfo) {
        if (BaseActivity.shouldThrottle(500)) return
        // If part of the item is off screen, the list scrolls by that offset first and opens the
        // preview once scrolling settles.
        val offset = getOffscreenHeight(holder.itemView)
        if (offset != 0) {
            targetRecyclerView?.smoothScrollBy(0, offset)
            targetRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        selectItem(position, holder, info)
                    }
                    // The listener removes itself after the first state change it sees, and it
                    // selects the item only if that change is to idle.
                    targetRecyclerView?.removeOnScrollListener(this)
                }
            })
        } else {
            selectItem(position, holder, info)
        }
    }

    override fun onItemSelected(position: Int, info: ChicConfirmInfo) {
        // The preview is muted whenever the selection changes.
        adapter?.selectWithLock(position, info)
        VideoPreviewView.resolve(activity)?.setMuted(true)
    }

    override fun getOriginalWidth(data: ChicConfirmInfo): Int = data.width

    override fun getOriginalHeight(data: ChicConfirmInfo): Int = data.height

    override fun getPath(data: ChicConfirmInfo): String = data.path

    private fun selectItem(
            position: Int,
            holder: RecyclerView.ViewHolder,
            info: ChicConfirmInfo
    ) {
        // The list-side preview state changes only when previewItem succeeds. A false result just
        // logs when the net environment flag is on.
        if (previewItem(position, holder, info)) {
            // 隐藏掉列表的预览效果
            viewModel.selectedIndexLiveData.setValue(4)
            VideoPreviewView.resolve(activity)?.apply {
                this.showConfirmInfo(this@BaseConfirmContentFragment.position, info)
            }
        } else {
            if (AppSwitches.isNetEnvironmentFlag()) Debug.d(TAG, "ShareAnimatorCallback实例未成功初始化")
        }
    }

    /**
     * Sets `position` first, because the exit preparation reads it through getTargetPosition.
     */
    open fun previewItem(position: Int, holder: RecyclerView.ViewHolder, info: ChicConfirmInfo): Boolean {
        updatePosition(position, false)
        //是否能进行选择下层item
        val isSelectEnabled = isSelectEnabled
        val width: Int
        val height: Int
        if (isSelectEnabled) {
            // Example with a screen width of 1080 and an item of 3000×4000. In the default source
            // mode, height = 1080 and width = 1080 × 0.75 = 810. In the other mode, width = 1080
            // and height = 1080 × 4000/3000 = 1440. A zero item dimension gives an infinite or NaN
            // ratio, which toInt turns into Int.MAX_VALUE or 0.
            if (config.isDefaultSourceMode()) {
                height = DimenUtils.getScreenWidth()
                width = (height * (info.width * 1f / info.height)).toInt()
            } else {
                //宽不动，根据宽算高
                width = DimenUtils.getScreenWidth()
                height = (width * (info.height * 1f / info.width)).toInt()
            }
        } else {
            // -1 for both sizes is what is passed on when selection is disabled.
            width = -1
            height = width
        }
        //没有走下层选择走默认入场
        return onExitPreparation(position, buildPreViewInfo(holder, info), info.path, width, height)
    }

    open fun refreshAll() {
        // Blocks touches and mutes the preview; onRefreshAll is the separate hook that clears the
        // selection and resumes autoplay.
        adapter?.disableTouch()
        VideoPreviewView.resolve(activity)?.setMuted(true)
    }

    open fun onRefreshAll() {
        adapter?.clearSelection()
        startAutoPlay()
    }

    /**
     * Returns the adapter's whole itemList, not just the entries in selectedMap.
     */
    val selectedInfos: List<ChicConfirmInfo>? get() = adapter?.itemList

    /**
     * 为具体capture的view添加一些其他view
     */
    protected open fun createExtraViews(): MutableList<View?> = mutableListOf()

    /**
     * Returns null if the view is gone, or if the playing component has no sibling cover
     * ImageView. The bitmap parameter and quality are passed unchanged to captureView.
     */
    fun captureFrame(path: Bitmap?, quality: Int?): Bitmap? {
        var surfaceView: TextureView? = null
        var previewView: View? = null
        var originImageView: ImageView? = null
        val videoPlayManager = getVideoPlayManager()
        val playingComponent = videoPlayManager?.getPlayingComponent()
        // The texture path is used only when this fragment's own component is playing with a ready
        // controller.
        if (videoPlayManager != null &&
            playingComponent != null &&
            playingComponent.tag == TAG &&
            playingComponent.isControllerReady()
        ) {
            val videoContainer = playingComponent.videoContainer
            // 在播放状态 用textureView来绘制
            originImageView = (videoContainer.parent as? ViewGroup)?.children?.firstOrNull {
                it.id == R.id.iv_cover && it is ImageView
            } as ImageView?
            if (originImageView == null) return null
            // A hidden cover means video frames are on screen, so the frame is drawn from the
            // TextureView. The container is added as an extra view only when it has a foreground.
            if (originImageView.visibility != View.VISIBLE) {
                previewView = if (videoContainer.foreground != null) videoContainer else null
                surfaceView = playingComponent.textureView
                surfaceView ?: return null
            }
        }
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so only
        // on-screen video items show their covers again. The playing item's cover is left as it
        // is.
        targetRecyclerView?.apply {
            val itemCount = this@BaseConfirmContentFragment.adapter?.itemCount ?: 0
            if (itemCount > 0) {
                for (i in 0 until itemCount) {
                    val viewHolder = findViewHolderForAdapterPosition(i)
                    if (viewHolder is ConfirmContentVideoViewHolder) {
                        val findViewById =
                            viewHolder.itemView.findViewById<ImageView>(R.id.iv_cover)
                        if (findViewById != originImageView) {
                            findViewById?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        val rootView = view ?: return null
        return rootView.captureView(
            path,
            quality,
            textureViews = listOf(surfaceView),
            cubismGLSurfaceViews = createExtraViews().apply {
                add(previewView)
            }
        )
    }

    open fun setPosition(position: Int) {
        this.position = position
    }

    protected open fun showGuideTips() {
        val recyclerView = recyclerView ?: return
        // The guide is centred on the list, with zero margin and a 500 ms fade. Its top margin is
        // set to its own height plus 15 converted to pixels.
        val guideViewBuilder = GuideViewBuilder().apply {
            layoutRes = R.layout.base_confirm_all_content_guide_layout
            animator = GuideFadeAnimator(500L, false)
            isCentered = true
            setMargin(0)
            layoutCallback = GuideViewHelper.GuideViewLayoutCallback { _, _, guideView, _, _, _, _, _ ->
                (guideView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    guideView.height + 15f.convertFloatToPx()
            }
        }
        guideView = guideViewBuilder.show(activity, recyclerView)
        // Dismissed after 3000 ms in the view lifecycle scope, so the wait is cancelled if the
        // view is destroyed first.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            delay(3000)
            GuideViewHelper.dismissView(guideView)
        }
        // The tip flag is cleared as soon as the guide is shown, not when it is dismissed.
        GuidePrefs.needAlbumAllPicturesTip = false
    }

    protected open fun setupGuide() {
        // shouldShowGuide is false in the base class, so only subclasses that override it ever
        // show the guide.
        if (shouldShowGuide()) {
            showGuideTips()
        }
    }

    override fun getAnimator(): PreviewCallback? = PreviewCallback.RESOLVER.resolve(activity)

    val selectedCount: Int
        get() = adapter?.selectedMap?.size ?: 0

    /**
     * The cast accepts null, but a non-null item of another type throws ClassCastException.
     */
    override fun getItem(position: Int): ChicConfirmInfo? = adapter?.getItemAt(position) as ChicConfirmInfo?

    companion object {
        private const val TAG = "BaseConfirmContentFragment"
    }
}
