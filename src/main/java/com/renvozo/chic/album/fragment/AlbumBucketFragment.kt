/*
 * Shows the album buckets as a grid panel that slides in from the top and back out, driven by the
 * activity-scoped AlbumViewModel. The loading LiveData decides whether the panel is shown, and
 * bucketsLiveData supplies the list. Tapping a bucket writes the choice back to the view model and
 * sets loading to false, which hides the panel. The first list for each view builds the adapter
 * and grid decoration, and later lists only replace the adapter's items. Showing the panel again
 * or resuming asks the view model to reload buckets.
 */
package com.renvozo.chic.album.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.renvozo.chic.album.R
import com.renvozo.chic.album.adapter.BucketAdapter
import com.renvozo.chic.album.binding.FragmentAlbumBucketBinding
import com.renvozo.chic.album.bucket.AlbumBucket
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.library.baseapp.base.BaseBindingFragment
import com.renvozo.chic.widget.selection.GridSpacingItemDecoration
import com.renvozo.library.util.display.DimenUtils

class AlbumBucketFragment :
    BaseBindingFragment<FragmentAlbumBucketBinding>() {

    private val viewModel by activityViewModels<AlbumViewModel>()
    private var adapter: BucketAdapter? = null

    companion object {
        val spacing: Int = DimenUtils.dpToPx(27f)
        val padding: Int = DimenUtils.dpToPx(28f)
        private val edgeSpacing: Int = DimenUtils.dpToPx(18f)
        fun newInstance() = AlbumBucketFragment()
    }

    /**
     * Runs on the first bucket list of each view; later lists go through replaceItems.
     */
    private fun setupAdapter(items: List<AlbumBucket>, binding: FragmentAlbumBucketBinding) {
        val spans = viewModel.bucketColumns
        (binding.buckets.layoutManager as? GridLayoutManager)?.spanCount = spans
        // Decorations are added only here, which runs once per view, so spacing is not stacked on
        // repeated lists.
        binding.buckets.addItemDecoration(GridSpacingItemDecoration(spacing, spans, edgeSpacing))
        adapter = BucketAdapter(items.toMutableList(), this, viewModel.isPortrait, spans)
        adapter?.listener = (object : BucketAdapter.OnBucketClickListener {
            override fun onBucketClick(bucket: AlbumBucket, position: Int) {
                // Choosing the current bucket again keeps the page state. Either way the
                // panel hides.
                if (viewModel.currentBucketLiveData.value?.bucketId != bucket.bucketId) {
                    viewModel.currentBucketLiveData.value = bucket
                    // Only a different bucket resets the page state to 0.
                    viewModel.pageStateLiveData.value = 0
                }
                viewModel.loading.value = false
            }
        })
        binding.buckets.adapter = adapter
    }

    private fun toggleFragment(visible: Boolean?) {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.common_slide_in_from_top, R.anim.common_slide_out_to_top)
        // A null value hides the panel, the same as false.
        if (visible == true) {
            transaction.show(this)
        } else {
            transaction.hide(this)
        }
        // commit schedules the transaction, so the show or hide takes effect after this method
        // returns.
        transaction.commit()
    }

    private fun onBucketsChanged(binding: FragmentAlbumBucketBinding, buckets: List<AlbumBucket>) {
        // Checking the RecyclerView too covers a recreated view: the adapter field survives, but
        // the new list has no adapter attached.
        if (adapter == null || binding.buckets.adapter == null) {
            setupAdapter(buckets, binding)
        } else {
            adapter?.replaceItems(buckets)
        }
    }

    override fun inflaterViewBinding(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean) =
        FragmentAlbumBucketBinding.inflate(inflater, container, attach)

    override fun onBindingCreated(
        binding: FragmentAlbumBucketBinding,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        binding.buckets.setHasFixedSize(true)
        if (!viewModel.isPortrait) {
            // In landscape the grid is padded left by tabWidth and right by tabHeight.
            binding.buckets.setPadding(viewModel.tabWidth, 0, viewModel.tabHeight, 0)
        }
        viewModel.loading.observe(viewLifecycleOwner, Observer<Boolean> {
            toggleFragment(it)
        })
        viewModel.bucketsLiveData.observe(viewLifecycleOwner, Observer<List<AlbumBucket>> {
            onBucketsChanged(binding, it)
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing a hidden fragment does not call onResume, so the reload is needed here as
            // well.
            viewModel.loadBucketData()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadBucketData()
    }
}
