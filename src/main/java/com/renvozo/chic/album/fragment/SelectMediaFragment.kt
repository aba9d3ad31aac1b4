/*
 * Shows the picked album media in a reorderable bottom panel and shares its state with the host
 * activity through an activity-scoped AlbumViewModel. The activity calls onSelectionAdded or
 * onSelectionRemoved with the item's index. Each call updates the adapter, the count in the tip
 * text and the complete button. When the count moves between zero and one, importEnabledLiveData
 * flips, and its observer slides the root view in or out. The complete button and the adapter both
 * report to the activity when it implements AlbumSelectionListener.
 */
package com.renvozo.chic.album.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.MediaSelectionAdapter
import com.renvozo.chic.album.binding.FragmentSelectMediaBinding
import com.renvozo.chic.album.callback.AlbumSelectionListener
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.BaseBindingFragment
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.chic.utils.animator.callback.ViewAnimatorCallback
import com.renvozo.chic.widget.drag.ItemTouchCallback
import com.renvozo.library.util.res.ResourceUtils

/**
 * 选择照片Fragment
 */
class SelectMediaFragment : BaseBindingFragment<FragmentSelectMediaBinding>(), View.OnClickListener {

    /**
     * Start value of the slide. With target 0, showing moves the root up by 76dp to its laid-out
     * place, and hiding plays the same path backwards.
     */
    private val originalTranslationY = DimenUtils.dpToPxFloat(76f)
    private var targetTranslationY = 0f
    /**
     * Built lazily on the first observer callback. Both end values are read at that moment, so
     * later changes to targetTranslationY do not reach the animator.
     */
    private val translationYAnimator: ValueAnimator by lazy { createTranslationYAnimator() }
    private val viewModel: AlbumViewModel by activityViewModels()

    private var adapter: MediaSelectionAdapter? = null

    companion object {
        fun newFragment() = SelectMediaFragment().apply { arguments = Bundle() }
    }

    override fun inflaterViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentSelectMediaBinding {
        return FragmentSelectMediaBinding.inflate(inflater, container, attachToParent)
    }

    override fun onClick(v: View?) {
        if (BaseActivity.shouldThrottle(300L)) {
            return
        }
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.btn_select_media_complete -> (activity as? AlbumSelectionListener)?.onSelectionChanged()
        }
    }

    override fun onBindingViewCreated(
        binding: FragmentSelectMediaBinding,
        view: View,
        savedInstanceState: Bundle?
    ) {
        // In landscape the list's start margin is replaced by the tab width, while the tips text
        // keeps its own margin and adds the tab width to it. For example, a 16px margin plus a
        // 120px tab width gives 136px.
        if (!viewModel.isPortrait) {
            binding.mediaList.run {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = viewModel.tabWidth
                }
            }

            binding.tipsText.run {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart += viewModel.tabWidth
                }
            }
        }
        // The listener must be set before updateCompleteButton. setOnClickListener makes the view
        // clickable again, which would undo the disabled state.
        setupCompleteButton(binding)
        setupMediaList(binding)
        updateTipsText()
        updateCompleteButton()
        // LiveData replays its current value when the view lifecycle starts, so a recreated view
        // slides to the matching state without waiting for a change.
        viewModel.importEnabledLiveData.observe(viewLifecycleOwner) { playTranslationAnimation(it) }
    }

    private fun setupMediaList(binding: FragmentSelectMediaBinding) {
        // The adapter is a fragment field and outlives the view; a recreated view reuses it,
        // reattaches it to the new list and refreshes its listener and items.
        if (adapter == null) {
            MediaSelectionAdapter(viewModel.selectedMedias, this, activity as? AlbumSelectionListener).run {
                binding.mediaList.adapter = this
                ItemTouchHelper(ItemTouchCallback(this)).attachToRecyclerView(binding.mediaList)
                adapter = this
            }
        } else {
            adapter?.selectionListener = activity as? AlbumSelectionListener
            adapter?.replaceItems(viewModel.selectedMedias)
            adapter?.let {
                binding.mediaList.adapter = it
                ItemTouchHelper(ItemTouchCallback(it)).attachToRecyclerView(binding.mediaList)
            }
        }
    }

    private fun setupCompleteButton(binding: FragmentSelectMediaBinding) {
        binding.completeButton.setOnClickListener(this)
    }

    private fun updateTipsText() {
        binding?.run {
            tipsText.text = "${viewModel.importTipText}(${viewModel.selectedCount})"
        }
    }

    private fun updateCompleteButton() {
        binding?.run {
            completeButton.run {
                text = ResourceUtils.getString(R.string.album_import_complete)
                // Below the minimum selection, the button stays visible but refuses clicks and
                // shows greyed colours.
                if (!viewModel.isMinSelectedReached) {
                    isClickable = false
                    setTextColor(ResourceUtils.getColor(R.color.color_999999))
                    setBackgroundColor(ResourceUtils.getColor(R.color.color_333333))
                } else {
                    isClickable = true
                    setTextColor(ResourceUtils.getColor(R.color.white))
                    setBackgroundColor(ResourceUtils.getColor(R.color.color_f08460))
                }
            }
        }
    }

    /**
     * An index of -1 means the item was not in the list, so nothing is updated.
     */
    fun onSelectionRemoved(media: AlbumMedia, uri: Uri, index: Int) {
        if (index == -1) {
            return
        }
        adapter?.removeItem(index)
        updateTipsText()
        updateCompleteButton()
        // Removing the last item disables import, and the observer then slides the panel back
        // down.
        if (viewModel.selectedCount == 0) {
            viewModel.importEnabledLiveData.setValue(false)
        }
    }

    fun onSelectionAdded(media: AlbumMedia, uri: Uri, index: Int) {
        // Expects the item to be at this index already in the data the adapter shows. Only the
        // insertion is signalled, and the list scrolls to reveal the new item.
        adapter?.notifyItemInserted(index)
        binding?.mediaList?.scrollToPosition(index)
        updateTipsText()
        updateCompleteButton()
        // The first selection enables import, which slides the panel up.
        if (viewModel.selectedCount == 1) {
            viewModel.importEnabledLiveData.setValue(true)
        }
    }

    private fun playTranslationAnimation(show: Boolean) {
        if (show) {
            translationYAnimator.start()
        } else {
            // On an animator that has not run yet, reverse plays from the target back to 76dp.
            translationYAnimator.reverse()
        }
    }

    private fun createTranslationYAnimator(): ValueAnimator {
        // The animator has no target object, so each frame is applied by hand. Frames arriving
        // after the view is destroyed are skipped because the binding is null then.
        return ObjectAnimator.ofFloat(originalTranslationY, targetTranslationY).apply {
            addUpdateListener {
                val value: Float = it.animatedValue as Float
                binding?.root?.run { translationY = value }
            }
            duration = 300L
        }
    }

    fun animateOutRoot() {
        // If the activity gives no ViewAnimatorCallback, nothing happens.
        ViewAnimatorCallback.RESOLVER.resolve(activity)?.animateOut(binding?.root)
    }

    fun animateInRoot() {
        ViewAnimatorCallback.RESOLVER.resolve(activity)?.animateIn(binding?.root)
    }
}
