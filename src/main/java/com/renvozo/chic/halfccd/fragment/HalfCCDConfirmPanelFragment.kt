/*
 * Builds a confirm detail panel that uses HalfCcdConfirmAdapter for its detail list and positions
 * an extra icon once layout is computed. initViewPager looks up the icon before it delegates to
 * the base class. onLayoutComputed then places the icon from extraWidth, extraHeight, extraTop and
 * paddingRect, after the base class has run its own layout step.
 */
package com.renvozo.chic.halfccd.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.halfccd.R
import com.renvozo.chic.halfccd.confirm.HalfCcdConfirmAdapter
import com.renvozo.chic.online.confirm.OnlineConfirmDetailAdapter
import com.renvozo.chic.online.confirm.ConfirmDetailFragment
import com.renvozo.chic.room.entity.ChicConfirmInfo

class HalfCCDConfirmPanelFragment : ConfirmDetailFragment() {

    /**
     * Stays null when the layout has no iv_icon, and onLayoutComputed then does nothing beyond the
     * base call.
     */
    private var iconView: ImageView? = null

    override fun createDetailAdapter(
        context: Context?,
        onlineConfig: BaseCameraConfig,
        data: MutableList<ChicConfirmInfo>,
        callback: OnlineConfirmDetailAdapter.Callback
    ): OnlineConfirmDetailAdapter = HalfCcdConfirmAdapter(
        context = context,
        onlineConfig = onlineConfig,
        data = data,
        mCallback = callback
    )

    override fun initViewPager(view: View) {
        iconView = view.findViewById(R.id.iv_icon)
        super.initViewPager(view)
    }

    override fun onLayoutComputed() {
        super.onLayoutComputed()
        iconView?.let {
            // The cast throws ClassCastException if the parent does not supply margin layout
            // params.
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // Usable width times the picture's ratio, e.g. (1080 - 40 - 40) * 1 = 1000.
            val imageWidth =
                ((extraWidth - paddingRect.left - paddingRect.right) * cameraConfig().previewParamsConfig.ratio.value()).toInt()

            // The image is treated as square and centered vertically, e.g. (1200 - 1000) / 2 = 100.
            val imageTopDelta =
                (extraHeight - imageWidth) / 2
            // A negative margin offsets the icon by extraTop plus that gap, e.g. -(100 + 100) =
            // -200.
            layoutParams.bottomMargin = -(extraTop + imageTopDelta)
            // Lines the icon's left edge up with the panel's left padding.
            layoutParams.leftMargin = paddingRect.left
            it.layoutParams = layoutParams
        }
    }

}
