/*
 * Shows a bottom bar with a horizontal list of colors. initView builds the RecyclerView with an
 * empty ArtColorAdapter. If the camera listener is an ArtConfirmDataProvider, it observes
 * selectedIndices and replaces the adapter's items with each non-null value. onVisibleChanged
 * shows or hides the list without changing its layout space.
 */
package com.renvozo.chic.art.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.art.R
import com.renvozo.chic.art.adapter.ArtColorAdapter
import com.renvozo.chic.art.config.ArtConfirmDataProvider
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import java.util.ArrayList

class ArtBottomFragment : BaseBottomFragment() {
    private var adapter: ArtColorAdapter? = null
    private var recyclerView: RecyclerView? = null

    override fun getBackgroundColor(): Int {
        return ResourceUtils.getColor(R.color.color_252423)
    }

    /**
     * Full-display screens get 20 dp of top padding and others get 10 dp.
     */
    override fun getTopPadding(): Int {
        return if (DisplayUtils.isFullDisplayScreen()) {
            DimenUtils.dpToPx(20f)
        } else {
            DimenUtils.dpToPx(10f)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView = view.findViewById(R.id.rv_colors)
        recyclerView?.run {
            val lm = LinearLayoutManager(this@ArtBottomFragment.context, LinearLayoutManager.HORIZONTAL, false)
            layoutManager = lm
            // The adapter starts empty and is filled only by the selectedIndices observer below.
            this@ArtBottomFragment.adapter = ArtColorAdapter(true, ArrayList(), null)
            val spacing = DimenUtils.dpToPx(8.5f)
            // 8.5 dp on each side of every item gives 17 dp between neighbours and 8.5 dp at both
            // ends.
            addItemDecoration(ColorSpacingDecoration(spacing))
            // With no item animator, replacing the items redraws the list at once without change
            // animations.
            itemAnimator = null
            setAdapter(this@ArtBottomFragment.adapter)
        }

        // When the listener is not an ArtConfirmDataProvider, nothing ever fills the list, so it
        // stays empty.
        if (cameraConfig.chicCameraListener is ArtConfirmDataProvider) {
            (cameraConfig.chicCameraListener as ArtConfirmDataProvider).apply {
                selectedIndices.observe(this@ArtBottomFragment) {
                    // A null value is ignored, so the previous colors stay on screen.
                    if (it != null) {
                        adapter?.replaceItems(it)
                    }
                }
            }
        }
    }

    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        if (isVisible) {
            recyclerView?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the bar's height, unlike GONE, so the surrounding layout does not
            // shift.
            recyclerView?.visibility = View.INVISIBLE
        }
    }

    class ColorSpacingDecoration constructor(private val spacing: Int) :
        androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            outRect.set(spacing, 0, spacing, 0)
        }
    }
}
