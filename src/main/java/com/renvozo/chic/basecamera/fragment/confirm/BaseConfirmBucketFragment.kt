/*
 * Shows the bucket list as a panel over the confirm screen that slides down and fades in, sharing
 * BaseConfirmViewModel with the activity. The view model drives it: loadingLiveData fills or
 * refreshes the adapter, messengerLiveData passes on adapter notifications, and
 * selectedIndexLiveData values 2 and 3 open and close the panel. Taps come back through
 * BucketAdapter.BucketCallback, which either changes currentBucket or, for the current bucket,
 * asks for the panel to close.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.BucketAdapter
import com.renvozo.chic.basecamera.bean.CameraMaterialInfo
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.DisplayUtils

open class BaseConfirmBucketFragment : OnceStartFragment(), BucketAdapter.BucketCallback {
    private var recyclerView: RecyclerView? = null

    protected val viewModel: BaseConfirmViewModel by activityViewModels()
    /**
     * This is read on every access, so the layout chosen in onCreateView depends on whether the
     * view model is in all-bucket mode at that moment.
     */
    protected val config: ChicCameraConfig get() = if (viewModel.isAllBucket()) viewModel.initialConfig else viewModel.config
    protected var adapter: BucketAdapter? = null
        private set

    /**
     * animation
     */
    private var animator: ValueAnimator? = null
    protected var panelHeight = 0
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            config.cameraResourceConfig.confirmBucketLayout, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Slide distance is the screen height, less 24f passed through convertFloatToPx on
        // full-display screens; if that conversion gives 72, 2000 becomes 1928.
        panelHeight = viewModel.screenHeight
        if (DisplayUtils.isFullDisplayScreen()) {
            panelHeight -= 24f.convertFloatToPx()
        }
        initViews(view)
        disableItemAnimator()

        observeViewModel()
    }

    private fun hideBucket() {
        viewModel.loaded = false
        adapter?.setSelectMode(false)
        // Runs the animation back toward fraction 0. Before the first showBucket there is no
        // animator, so nothing moves and the panel stays hidden.
        animator?.reverse()
    }

    private fun showBucket() {
        if (animator == null) {
            createAnimator()
        }
        adapter?.setSelectMode(true)
        viewModel.loaded = true
        animator?.start()
    }

    private fun observeViewModel() {
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            if (it) {
                setBucketList(viewModel.bucketList)
            }
        }
        viewModel.messengerLiveData.observe(viewLifecycleOwner) {
            it.notifyAdapter("BaseConfirmBucketFragment", adapter)
        }
        viewModel.selectedIndexLiveData.observe(viewLifecycleOwner) {
            // Other values, such as the 0 set on a bucket change, leave the panel as it is.
            if (it == 3) {
                hideBucket()
            } else if (it == 2) {
                showBucket()
            }
        }
    }

    protected open fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.rv_bucket)
        // This starting state matches animation fraction 0: invisible and shifted up by the full
        // panel height.
        view.alpha = 0f
        view.translationY = -panelHeight.toFloat()
    }

    protected open fun disableItemAnimator() {
        if (recyclerView != null) {
            recyclerView?.itemAnimator = null
        }
    }

    /**
     * 设置数据源并防止未设置Adapter
     */
    protected open fun setBucketList(bucketInfoList: List<CameraMaterialInfo>?) {
        if (bucketInfoList == null) {
            return
        }
        // The first non-null list creates the adapter from a copy and later lists replace its
        // items. A null list returns early and keeps the current items.
        if (adapter == null) {
            adapter = BucketAdapter(context, bucketInfoList.toMutableList(), this)
        } else {
            adapter?.replaceItems(bucketInfoList)
        }
        if (recyclerView?.adapter == null) {
            recyclerView?.adapter = adapter
        }
    }

    /**
     * 为Bucket的出现和隐去设置动画效果
     */
    protected fun createAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 300L
        animator?.addUpdateListener { animation ->
            view?.let{
                val value = animation.animatedFraction
                it.alpha = value
                // At fraction 0.5 with panelHeight 1928, alpha is 0.5 and translationY is -964.
                it.translationY = -panelHeight * (1 - value)
            }
        }
    }

    override fun shouldSelectBucket(index: Int, confirmAlbumBucketInfo: CameraMaterialInfo): Boolean {
        return confirmAlbumBucketInfo == viewModel.currentBucket
    }

    override fun onSelectionChanged(index: Int, confirmAlbumBucketInfo: CameraMaterialInfo) {
        if (viewModel.currentBucket == confirmAlbumBucketInfo) {
            // Tapping the bucket that is already selected asks the observer to close the panel.
            viewModel.selectedIndexLiveData.value = 3
        } else {
            // Runs before currentBucket is reassigned, so the adapter still gets the previously
            // selected bucket together with the new index.
            adapter?.notifyBucketChanged(viewModel.currentBucket, index)
            viewModel.currentBucket = confirmAlbumBucketInfo
            viewModel.selectedIndexLiveData.value = 0
        }
    }
}
