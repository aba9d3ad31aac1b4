/*
 * Gives the bottom bar its background color and bottom margin (10 or 3, through convertFloatToPx,
 * depending on full-display mode). initView caches the album container background so
 * onVisibleChanged can show or hide it, and before initView the change is skipped.
 */
package com.renvozo.chic.silk.confirm

import android.view.View
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.silk.R
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.library.util.res.ResourceUtils

/**
 * 底部栏，按需显示或隐藏相册容器背景
 */
class SilkBottomFragment : BaseBottomFragment() {

    /**
     * 相册容器背景
     */
    private var albumContainerBg: View? = null

    override fun initView(view: View) {
        super.initView(view)
        albumContainerBg = view.findViewById(R.id.album_container_bg)
    }

    override fun getBackgroundColor(): Int {
        return ResourceUtils.getColor(R.color.color_252423)
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        if (visible) {
            this.albumContainerBg?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the view's layout space while it is hidden.
            this.albumContainerBg?.visibility = View.INVISIBLE
        }
    }

    override fun getBottomMargin(): Int {
        return (if (DisplayUtils.isFullDisplayScreen()) 10.0f else 3.0f).convertFloatToPx()
    }
}
