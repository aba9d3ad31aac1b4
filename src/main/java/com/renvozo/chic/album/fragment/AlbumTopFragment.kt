/*
 * Runs the album top bar: a title showing the current bucket, an arrow, and a close/back button.
 * It observes the shared view model: loading rotates the arrow and forces the close icon, page
 * state picks the icon, and each current-bucket change sets the title and loads that bucket's
 * media. onResume asks the view model to load the current bucket. The title and arrow toggle
 * loading. The button collapses loading first, else steps page state 2 back to 1, else finishes
 * the activity.
 */
package com.renvozo.chic.album.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.renvozo.chic.album.R
import com.renvozo.chic.album.binding.FragmentAlbumTopBinding
import com.renvozo.chic.album.callback.AlbumActivityHelper
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.BaseBindingFragment
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.animator.callback.ViewAnimatorCallback

/**
 * 相册顶部栏
 *
 * @property viewModel AlbumViewModel
 */
class AlbumTopFragment : BaseBindingFragment<FragmentAlbumTopBinding>(), View.OnClickListener {

    /**
     * Same activity-scoped instance that AlbumThumbFragment uses.
     */
    private val viewModel by activityViewModels<AlbumViewModel>()

    /**
     * 相册顶部栏工厂
     */
    companion object Factory {

        /**
         * Create.
         * @return AlbumTopFragment
         */
        fun create(): AlbumTopFragment {
            return AlbumTopFragment()
        }
    }

    override fun inflaterViewBinding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): FragmentAlbumTopBinding {
        return FragmentAlbumTopBinding.inflate(inflater, container, attachToParent)
    }

    override fun onBindingViewCreated(binding: FragmentAlbumTopBinding, view: View, savedInstanceState: Bundle?) {
        view.run {
            // 全面屏适配
            if (DisplayUtils.isFullDisplayScreen()) {
                // Adds a 24 dp top inset on full-display screens.
                setPadding(0, DimenUtils.dpToPx(24f), 0, 0)
            }
            if (!viewModel.isPortrait) {
                // In landscape, this keeps the top padding from the step above, sets the sides
                // from the tab dimensions, and zeroes the bottom.
                setPadding(viewModel.tabWidth, paddingTop, viewModel.tabHeight, 0)
            }
            bindClickListeners(binding)
            // Observers are tied to the view lifecycle, so they stop when the view is destroyed.
            viewModel.loading.observe(viewLifecycleOwner) {
                updateArrow(it)
            }
            viewModel.pageStateLiveData.observe(viewLifecycleOwner) {
                updateBackIcon(it)
            }
            // 监听当前相册
            viewModel.currentBucketLiveData.observe(viewLifecycleOwner) { albumBucket ->
                binding.titleText.text = albumBucket.getBucketName()
                // Null if the activity resolves no helper, and it is passed on as-is.
                val videoEditor = AlbumActivityHelper.RESOLVER.resolve(activity)?.videoEditor
                viewModel.loadCurrentMedias(albumBucket, videoEditor)
            }
        }
    }


    private fun bindClickListeners(binding: FragmentAlbumTopBinding) = binding.run {
        titleArrow.setOnClickListener(this@AlbumTopFragment)
        titleText.setOnClickListener(this@AlbumTopFragment)
        closeButton.setOnClickListener(this@AlbumTopFragment)
    }

    override fun onClick(v: View?) {
        // Returns early whenever BaseActivity.shouldThrottle(500L) reports true.
        if (BaseActivity.shouldThrottle(500L)) return

        when (v?.id) {
            R.id.tv_album_title, R.id.iv_album_title_arrow -> {
                // Flips loading, and the loading observer then rotates the arrow and updates the
                // icon.
                viewModel.loading.setValue(!viewModel.isLoading)
            }
            R.id.iv_album_close -> {
                dismissOrBack()
            }
            else -> {
            }
        }
    }


    /**
     * 更新顶部栏箭头指向
     *
     * @param isLoading
     */
    private fun updateArrow(isLoading: Boolean) {
        binding?.let {
            val state = if (isLoading) {
                // The arrow is at 0° while loading and 180° otherwise, animated over 200 ms.
                it.titleArrow.animate().rotation(0f).setDuration(200).start()
                // State 3 falls to the else branch of updateBackIcon, so the close icon shows
                // while loading whatever the page state is.
                3
            } else {
                it.titleArrow.animate().rotation(180f).setDuration(200).start()
                // When not loading, the icon follows the page state, and 0 if none is set.
                viewModel.pageStateLiveData.value ?: 0
            }
            updateBackIcon(state)
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume. The bucket observer then reloads that bucket's media.
        viewModel.loadCurrentBucket()
    }

    /**
     * 处理点击关闭按钮的响应
     *
     */
    fun dismissOrBack() {
        // 按钮状态：收起 -> 关闭按钮
        if (viewModel.isLoading) {
            viewModel.loading.setValue(false)
        } else {
            // 按钮状态：后退
            val pageState = viewModel.pageStateLiveData.value
            // A null page state falls through to finishing the activity.
            if (pageState != null && pageState == 2) {
                viewModel.pageStateLiveData.setValue(1)
            } else {
                // 按钮状态：关闭界面
                activity?.finish()
            }
        }
    }

    /**
     * 更新顶部栏按钮
     *
     * @param pageState 为 2 时显示返回图标，否则显示关闭图标
     */
    private fun updateBackIcon(pageState: Int) {
        // Only 2 gives the back icon; every other state, including 3, gives close.
        val iconId = when (pageState) {
            0, 1 -> {
                R.drawable.album_top_close
            }
            2 -> {
                R.drawable.album_back
            }
            else -> {
                R.drawable.album_top_close
            }
        }

        binding?.closeButton?.let { closeButton ->
            GlideExt.getRequestManager(this@AlbumTopFragment)?.run {
                // The icon is loaded at 28 dp, and nothing loads if the request manager is null.
                load(iconId)?.override(DimenUtils.dpToPx(28f))?.into(closeButton)
            }
        }
    }


    /**
     * 显示相册页的视图
     *
     */
    fun showAlbumViews() {
        // Delegates to the activity's ViewAnimatorCallback if it provides one, passing a null root
        // once the view is gone.
        ViewAnimatorCallback.RESOLVER.resolve(activity)?.animateOut(binding?.root)
    }

    /**
     * 隐藏相册页视图
     *
     */
    fun hideAlbumViews() {
        ViewAnimatorCallback.RESOLVER.resolve(activity)?.animateIn(binding?.root)
    }
}
