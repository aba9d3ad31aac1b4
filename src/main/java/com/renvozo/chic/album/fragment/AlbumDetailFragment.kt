/*
 * Shows the activity's media list in a ViewPager2 through a MediaDetailAdapter, fed by the
 * activity-scoped AlbumViewModel. currentPosition holds the page to open, and currentIndex reads
 * the pager, falling back to currentPosition before the view exists. Swiping moves the adapter's
 * focus and redraws the check icon from the view model's selection. A check tap goes to the
 * activity as AlbumSelectionListener, which reports the outcome back through onMediaSelected or
 * onMediaUnselected.
 */
package com.renvozo.chic.album.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.chic.album.AlbumMainActivity
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.holder.MediaDetailAdapter
import com.renvozo.chic.album.binding.AlbumDetailBinding
import com.renvozo.chic.album.callback.AlbumActivityHelper
import com.renvozo.chic.album.callback.AlbumSelectionListener
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.BaseBindingFragment
import com.renvozo.chic.video.VideoPlayManager

/**
 * 相册大图页: pages through the current bucket's media, starting at the tapped thumb; the check
 * icon selects or deselects the page's media, a tap on the picture goes back to the thumbs.
 */
class AlbumDetailFragment : BaseBindingFragment<AlbumDetailBinding>(),
    MediaDetailAdapter.MediaDetailCallback {

    /**
     * Scoped to the activity, so the list and the selection are the same ones the thumbs screen
     * uses.
     */
    private val viewModel by activityViewModels<AlbumViewModel>()

    private var adapter: MediaDetailAdapter? = null

    /** The page to open on, handed over by the activity before the fragment is shown. */
    var currentPosition: Int = 0
        set(value) {
            field = value
            // Before the view exists binding is null and only the field is stored; the list
            // observer applies it later.
            binding?.pager?.setCurrentItem(value, false)
        }

    /** The page shown now. */
    val currentIndex: Int
        get() = binding?.pager?.currentItem ?: currentPosition

    companion object {
        fun newInstance() = AlbumDetailFragment()
    }

    override fun inflaterViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
        AlbumDetailBinding.inflate(inflater, container, attachToParent)

    override fun onBindingViewCreated(binding: AlbumDetailBinding, view: View, savedInstanceState: Bundle?) {
        binding.checkIcon.setOnClickListener {
            if (BaseActivity.shouldThrottle(300)) return@setOnClickListener
            // With no adapter or an empty list there is no media, so the tap does nothing.
            val media = currentMedia() ?: return@setOnClickListener
            (activity as? AlbumSelectionListener)?.onPreviewMedia(media, currentIndex,
                AlbumMainActivity.MultipleSelectableFrom.FROM_ALBUM_DETAIL_FRAGMENT)
        }
        // Keeps the adapter's focus and the check icon in step with each swipe.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter?.focusPosition = position
                updateCheckIcon()
            }
        })
        viewModel.mediaListLiveData.observe(viewLifecycleOwner) { medias ->
            val detailAdapter = adapter
            // A new adapter is built when none exists or the pager has lost its adapter; otherwise
            // the existing adapter takes the new list.
            if (detailAdapter == null || binding.pager.adapter == null) {
                // toMutableList gives the adapter its own mutable copy of the emitted list.
                adapter = MediaDetailAdapter(context, medias.toMutableList(), this).also {
                    // The focus is set before the adapter is attached, so the first bind already
                    // sees the opening page.
                    it.focusPosition = currentPosition
                    binding.pager.adapter = it
                }
            } else {
                detailAdapter.replaceItems(medias)
            }
            // Each emission puts the pager back on currentPosition without animation; handleBack
            // stores the shown page there first.
            binding.pager.setCurrentItem(currentPosition, false)
            updateCheckIcon()
        }
    }

    private fun currentMedia(): AlbumMedia? {
        val detailAdapter = adapter ?: return null
        // An empty adapter returns null here, before any index is read.
        if (detailAdapter.itemCount == 0) return null
        return detailAdapter.getItemAt(currentIndex)
    }

    private fun updateCheckIcon() {
        val checkIcon = binding?.checkIcon ?: return
        // isSelected is handed null when there is no current media.
        val selected = viewModel.isSelected(currentMedia())
        checkIcon.setImageResource(if (selected) R.drawable.album_checked_tag else R.drawable.album_un_checked_tag)
    }

    fun onMediaSelected(media: AlbumMedia, uri: Uri, position: Int) {
        // Only the shown page's icon is redrawn; other pages get theirs from onPageSelected when
        // they are reached.
        if (position == currentIndex) updateCheckIcon()
    }

    fun onMediaUnselected(media: AlbumMedia, uri: Uri, position: Int) {
        if (position == currentIndex) updateCheckIcon()
    }

    /**
     * Leaving the page: the video playing on it stops, and the thumbs take over from the page shown.
     */
    fun handleBack() {
        // Saves the shown page, so the next list update or reopen returns to it.
        currentPosition = currentIndex
        AlbumActivityHelper.RESOLVER.resolve(activity)?.videoPlayManager?.stopPlaying()
    }

    override fun onLoadSuccess() {
    }

    override fun onLoadFailed() {
    }

    override fun onDismiss() {
        viewModel.pageStateLiveData.value = 1
    }

    /**
     * ViewPager2's first child is its inner RecyclerView; anything else gives null.
     */
    override fun getRecyclerView(): RecyclerView? = binding?.pager?.getChildAt(0) as? RecyclerView

    override fun getVideoPlayManager(): VideoPlayManager =
        AlbumActivityHelper.RESOLVER.resolve(activity)?.videoPlayManager ?: VideoPlayManager()

    /** The page's size for the media as (height, width): the media fitted into the preview area. */
    override fun getMediaSize(media: AlbumMedia): Pair<Int, Int> {
        val width = viewModel.screenWidth
        val height = viewModel.previewHeight
        // A missing or non-positive size fills the whole preview area.
        if (media.width <= 0 || media.height <= 0) return Pair(height, width)
        // Example: screenWidth 1080, previewHeight 1440, media 4000×3000 gives scale min(0.27,
        // 0.48) = 0.27, so the result is (810, 1080).
        val scale = minOf(width / media.width.toFloat(), height / media.height.toFloat())
        return Pair((media.height * scale).toInt(), (media.width * scale).toInt())
    }
}
