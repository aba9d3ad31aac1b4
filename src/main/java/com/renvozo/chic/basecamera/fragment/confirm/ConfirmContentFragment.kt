/*
 * Shows confirm items as a three-column grid of square cells sized from the screen width, backed
 * by a ConfirmAllAdapter created in onInitData. The album guide is set up when bucketCountLiveData
 * emits 1, and shouldShowGuide allows it only for selectedIndex of 1 or less with the GuidePrefs
 * tip flag set. Preview transitions start cropped and end fitted.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.renvozo.chic.basecamera.adapter.ConfirmAllAdapter
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.chic.widget.selection.GridSpacingItemDecoration
import com.renvozo.library.util.display.DimenUtils

class ConfirmContentFragment : BaseConfirmContentFragment() {
    private var contentAdapter: ConfirmContentAdapter? = null

    override fun getScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.CENTER_CROP
    }

    override fun onPostViewCreated() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed; values other
        // than 1, including null, are ignored.
        viewModel.bucketCountLiveData.observe(viewLifecycleOwner, Observer {
            handleStatusChange(it)
        })
    }

    override val config: ChicCameraConfig
        get() = viewModel.initialConfig

    private fun handleStatusChange(integer: Int?) {
        when (integer) {
            1 -> {
                setupGuide()
            }
        }
    }

    override val isSelectEnabled: Boolean
        get() = true

    override fun shouldShowGuide(): Boolean {
        // Indices 0, 1 and negatives fall through to the preference check.
        if (viewModel.selectedIndex > 1) {
            return false
        }

        if (!GuidePrefs.needAlbumAllPicturesTip) {
            return false
        }
        return true
    }

    override fun onPreViewInfoCreated(
        preViewInfoBean: PreViewInfoBean,
        info: ChicConfirmInfo?
    ) {
        preViewInfoBean.scaleType = ImageView.ScaleType.CENTER_CROP
        preViewInfoBean.targetScaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * The animate flag is ignored; the position is set directly.
     */
    override fun updatePosition(position: Int, animate: Boolean) {
        this.setPosition(position)
    }

    override val adapter: ConfirmContentAdapter? get() {
        return contentAdapter
    }

    /**
     * Intentionally empty, so autoPlay has no effect in this grid.
     */
    override fun startAutoPlay(autoPlay: Boolean?) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout id comes from configInfo, not a fixed resource.
        return inflater.inflate(configInfo.confirmAllContentLayout, container, false)
    }

    override fun onInitData() {
        val spacing = 2f.convertFloatToPx()
        // Two spacings are subtracted before splitting into three columns; for example, if spacing
        // is 6 px on a 1080 px screen, size = (1080 - 12) / 3 = 356 px.
        val size = ((DimenUtils.getScreenWidth() - spacing * 2) / 3f).toInt()
        val layoutManager = GridLayoutManager(context, 3)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(GridSpacingItemDecoration(spacing, 3, 0))
        // The adapter starts with an empty list; equal width and height make each cell square.
        val adapter: ConfirmContentAdapter = ConfirmAllAdapter(context, this, ArrayList()).apply {
            viewWidth = size
            viewHeight = size
            contentRect = Rect(0, 0, 0, 0)
        }
        // Until this runs, the adapter getter returns null.
        contentAdapter = adapter
        recyclerView?.adapter = adapter
    }
}
