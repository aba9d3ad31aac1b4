/*
 * Shows the album's media as a grid of thumbnails and hands the shared-element transition data to
 * the preview when a thumbnail is clicked. The shared AlbumViewModel drives it: the first media
 * list it emits builds the adapter, with the column count and spacing, and later lists only
 * replace the items. When loading ends, the grid scrolls back to the top. The import flag runs
 * bottomAnimator, which changes the grid's bottom padding. onMediaItemClick pauses the player,
 * builds the preview info and passes it to onExitPreparation, and onExitFinished releases the
 * player afterwards. The stored position is set through setPosition, returned by
 * getTargetPosition, and scrolled to when the fragment is shown again.
 */
package com.renvozo.chic.album.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.MediaThumbAdapter
import com.renvozo.chic.album.binding.FragmentAlbumThumbBinding
import com.renvozo.chic.album.callback.AlbumActivityHelper
import com.renvozo.chic.album.callback.AlbumSelectionListener
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.library.baseapp.base.BaseBindingFragment
import com.renvozo.chic.utils.animator.callback.PreviewCallback
import com.renvozo.chic.utils.animator.callback.ShareAnimatorFragmentRecyclerViewCallback
import com.renvozo.chic.widget.selection.GridSpacingItemDecoration
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils

/**
 * 相册缩略图页
 *
 * @property adapter MediaThumbAdapter
 * @property viewModel AlbumViewModel
 * @property position Int
 * @property requestOptions RequestOptions
 * @property shareEnabled Boolean
 * @property bottomAnimator ValueAnimator
 */
class AlbumThumbFragment : BaseBindingFragment<FragmentAlbumThumbBinding>(),
    ShareAnimatorFragmentRecyclerViewCallback<AlbumMedia> {

    /**
     * Created only on the first media-list emission, so callers that may run earlier go through
     * getAdapterOrNull.
     */
    private lateinit var adapter: MediaThumbAdapter


    /**
     * Scoped to the activity, so AlbumTopFragment and this fragment share one instance.
     */
    private val viewModel by activityViewModels<AlbumViewModel>()

    /**
     * -1 means no position has been set yet. This value is returned by getTargetPosition and
     * scrolled to in onHiddenChanged.
     */
    private var position: Int = -1

    /**
     * Default Glide options, handed back unchanged by getRequestOptions.
     */
    private var requestOptions = RequestOptions()


    // 跳转时候是否支持共享元素
    private var shareEnabled = true

    /**
     * Lazy, so the animator is built on the first import-flag emission. start and reverse then act
     * on this same instance, and reverse runs back from the current value.
     */
    private val bottomAnimator: ValueAnimator by lazy {
        createBottomAnimator()
    }

    /**
     * 相册缩略图页工厂
     */
    companion object Factory {
        /**
         * Converted from dp to pixels once, when the companion is first loaded.
         */
        private val ITEM_SPACING = DimenUtils.dpToPx(2f)

        /**
         * Create.
         * @return AlbumThumbFragment
         */
        fun create(): AlbumThumbFragment {
            val fragment = AlbumThumbFragment()
            // An empty Bundle, so arguments is non-null from the start.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private fun getAdapterOrNull(): MediaThumbAdapter? {
        // Checks isInitialized, because reading the lateinit field before it is set would throw
        // UninitializedPropertyAccessException.
        return if (!::adapter.isInitialized) null else adapter
    }

    /**
     * This is the thumbnail's crop mode, and onPreViewInfoCreated copies it in as the transition's
     * starting scale type.
     */
    override fun getScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.CENTER_CROP
    }

    override val recyclerView: RecyclerView?
        get() = binding?.thumbs

    override fun getAnimator(): PreviewCallback? {
        // Resolved from the host activity each call, and null when the activity provides none.
        return PreviewCallback.RESOLVER.resolve(activity)
    }

    override fun getContentView(holder: RecyclerView.ViewHolder): View? {
        return null
    }

    override fun getOriginalWidth(data: AlbumMedia): Int = data.width

    override fun getOriginalHeight(data: AlbumMedia): Int = data.height

    /**
     * A null imagePath becomes an empty string.
     */
    override fun getPath(data: AlbumMedia): String = data.imagePath ?: ""

    /**
     * Returns window coordinates (x, y), not screen coordinates.
     */
    override fun getViewLocation(root: View): Pair<Int, Int> {
        val location = IntArray(2)
        root.getLocationInWindow(location)
        return Pair(location[0], location[1])
    }


    /**
     * Returns false and does nothing when sharing is off. Otherwise the player is paused first,
     * then the preview info is built from the clicked holder.
     */
    fun onMediaItemClick(position: Int, holder: RecyclerView.ViewHolder, bean: AlbumMedia): Boolean {
        if (!shareEnabled) {
            return false
        }
        AlbumActivityHelper.RESOLVER.resolve(activity)?.let {
            it.pausePlayer()
        }
        val previewInfoBean = buildPreViewInfo(holder, bean)
        // The target area of the transition comes from the view model's screen width and preview
        // height.
        return onExitPreparation(position, previewInfoBean, bean.imagePath ?: "", viewModel.screenWidth, viewModel.previewHeight)
    }

    override fun onPreViewInfoCreated(previewInfoBean: PreViewInfoBean, shareAnimatorBean: AlbumMedia?) {
        previewInfoBean.scaleType = getScaleType()
        // The transition goes from a center-cropped thumbnail to a fit-center preview.
        previewInfoBean.targetScaleType = ImageView.ScaleType.FIT_CENTER
    }

    override fun onExitPreparation(position: Int, preViewInfo: PreViewInfoBean, previewPath: String, screenWidth: Int, previewHeight: Int): Boolean {
        return super.onExitPreparation(position, preViewInfo, previewPath, screenWidth, previewHeight)
    }

    fun onImageSaved(media: AlbumMedia, uri: Uri, position: Int) {
        // -1 means there is no row to refresh.
        if (position == -1) {
            return
        }
        // 局部刷新
        getAdapterOrNull()?.notifyItemChanged(position, 1)
    }

    fun onImageUpdated(media: AlbumMedia, uri: Uri, position: Int) {
        if (position == -1) {
            return
        }
        // 局部刷新
        getAdapterOrNull()?.notifyItemChanged(position, 1)
    }

    fun setShareEnabled(enabled: Boolean) {
        // Read by onMediaItemClick and onHiddenChanged.
        shareEnabled = enabled
    }

    override fun getImageView(holder: RecyclerView.ViewHolder): ImageView? {
        // Null until the adapter exists.
        return getAdapterOrNull()?.getThumbImageView(holder)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    override fun onExitFinished() {
        // The base work runs first, and then the player paused in onMediaItemClick is released.
        super.onExitFinished()
        AlbumActivityHelper.RESOLVER.resolve(activity)?.let {
            it.releasePlayer()
        }
    }

    fun scrollToPosition(position: Int) {
        enterAtPosition(position)
    }

    override fun onPositionUnavailable(position: Int) {
        super.onPositionUnavailable(position)
    }

    override fun getRequestOptions(): RequestOptions {
        return requestOptions
    }

    override fun setCurrentPosition(mediaPosition: Int) {
        super.setCurrentPosition(mediaPosition)
    }

    override fun onItemReady(holder: RecyclerView.ViewHolder, thumbImageView: RecyclerView) {
        // Called once the item is ready, and starts the base class's enter animation.
        startEnterAnimation(holder, thumbImageView)
    }

    override fun getOrientation(): Int {
        // Taken from the view model's optional arguments.
        return viewModel.optionalArgs.getOrientation()
    }

    override fun prepareEnter() {
        super.prepareEnter()
    }

    override fun buildPreViewInfo(holder: RecyclerView.ViewHolder, shareAnimatorBean: AlbumMedia?): PreViewInfoBean {
        return super.buildPreViewInfo(holder, shareAnimatorBean)
    }

    override fun getThumbnailRectOf(shareAnimatorBean: AlbumMedia?, screenWidth: Int, previewHeight: Int): Rect {
        return super.getThumbnailRectOf(shareAnimatorBean, screenWidth, previewHeight)
    }

    override fun onPositionSet(mediaPosition: Int) {
        super.onPositionSet(mediaPosition)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        // On becoming visible with sharing on, scrolls to the stored position. That position is
        // still -1 if setPosition was never called.
        if (!hidden && shareEnabled) {
            scrollToPosition(position)
        }
    }


    override fun getItem(position: Int): AlbumMedia {
        // Reads adapter directly, so this requires that the media list has already been observed
        // once.
        return adapter.getItemAt(position)
    }

    override fun inflaterViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): FragmentAlbumThumbBinding {
        return FragmentAlbumThumbBinding.inflate(inflater, container, attachToParent)
    }


    override fun onBindingCreated(binding: FragmentAlbumThumbBinding, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding.run {
            root.setBackgroundColor(ResourceUtils.getColor(R.color.album_main_bg_color))

            thumbs.setHasFixedSize(true)
            // 底部留出底部栏的最小高度
            val bottomFragmentMinHeight = viewModel.bottomFragmentMinHeight
            // In portrait the side padding is zero, and in landscape it comes from the tab
            // dimensions. The bottom padding starts at the bar's minimum height.
            val paddingLeft: Int = if (viewModel.isPortrait) 0 else viewModel.tabWidth
            val paddingRight: Int = if (viewModel.isPortrait) 0 else viewModel.tabHeight
            thumbs.setPadding(paddingLeft, 0, paddingRight, bottomFragmentMinHeight)
            // The first list is copied into a new mutable list for the adapter. Later lists go to
            // replaceItems.
            viewModel.mediaListLiveData.observe(viewLifecycleOwner) {
                if (!this@AlbumThumbFragment::adapter.isInitialized) {
                    initAdapter(it.toMutableList(), binding)
                } else {
                    adapter.replaceItems(it)
                }
            }
            viewModel.loading.observe(viewLifecycleOwner) {
                // When loading becomes false, the grid jumps back to the first item.
                if (!it) {
                    binding.thumbs.scrollToPosition(0)
                }
            }

            viewModel.importEnabledLiveData.observe(viewLifecycleOwner) {
                if (it) {
                    // start grows the bottom padding from the minimum to the full height, and
                    // reverse shrinks it back.
                    bottomAnimator.start()
                } else {
                    bottomAnimator.reverse()
                }
            }
        }
    }

    private fun initAdapter(
            it: MutableList<AlbumMedia>,
            binding: FragmentAlbumThumbBinding
    ) {
        val thumbColumns = viewModel.thumbColumns
        (binding.thumbs.layoutManager as? GridLayoutManager)?.spanCount = thumbColumns
        // This runs only while adapter is uninitialized, so a single decoration is added.
        binding.thumbs.addItemDecoration(GridSpacingItemDecoration(ITEM_SPACING, thumbColumns, 0))

        adapter = MediaThumbAdapter(it, this@AlbumThumbFragment, viewModel.isPortrait, thumbColumns)


        // Null when the activity does not implement AlbumSelectionListener.
        adapter.selectionListener = activity as? AlbumSelectionListener
        binding.thumbs.adapter = adapter
    }

    override fun getTargetPosition(): Int {
        return position
    }


    // 创建上下动画
    private fun createBottomAnimator(): ValueAnimator {
        // Animates an int from the bar's minimum height to its full height. For example, with 100
        // and 300 the bottom padding goes 100 → 300 over 300 ms.
        val animator: ValueAnimator = ObjectAnimator.ofInt(viewModel.bottomFragmentMinHeight, viewModel.bottomFragmentHeight)
        animator.addUpdateListener {
            val height = it.animatedValue as Int
            // Only the bottom padding changes, and the current left, top and right values are
            // kept. Updates after the view is destroyed are skipped because binding is null.
            binding?.thumbs?.run {
                val left = paddingLeft
                val top = paddingTop
                val right = paddingRight
                setPadding(left, top, right, height)
            }
        }
        animator.duration = 300
        return animator
    }
}
