/*
 * Bottom bar for the capsule camera with one switch that turns the capsule effect on or off. The
 * switch state lives in a companion flag, so every instance shares it and isCapsuleEnabled reads
 * it from anywhere. Flipping the switch updates the flag, asks the camera view to refresh and
 * records a tracking event. The bar also sets its own colour and a bottom offset that depends on
 * the screen.
 */
package com.renvozo.chic.capsulecamera.fragment

import android.view.View
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.basecamera.guide.CameraFragmentView
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.capsulecamera.R
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.widget.SwitchButton2
import com.renvozo.library.util.res.ResourceUtils

class CapsuleBottomFragment : BaseBottomFragment() {

    companion object {
        /**
         * Starts true and lives only in memory, so it survives fragment recreation but resets to
         * true in a new process.
         */
        private var capsuleEnabled = true
        fun isCapsuleEnabled(): Boolean {
            return capsuleEnabled
        }
    }

    private var switchButton: SwitchButton2? = null

    override fun initView(view: View) {
        super.initView(view)
        switchButton = view.findViewById(R.id.switch_capsule)
        switchButton?.let {
            // The flag is applied before the listener is attached, so this initial sync triggers
            // no camera refresh or tracking event.
            it.setCheckedNoEvent(capsuleEnabled)
        }
        switchButton?.apply {
            // The flag is updated first so the camera refresh that follows already sees the new
            // value.
            setOnCheckedChangeListener { _, isChecked ->
                capsuleEnabled = isChecked
                CameraFragmentView.COMPANION.resolve(activity)?.refreshCamera()
                CameraEventTracker.trackLightLeakCapsuleSwitchClick(capsuleEnabled)
            }
        }
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        if (visible) {
            switchButton?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the switch's space in the layout, so the bar does not shift while it
            // is hidden.
            switchButton?.visibility = View.INVISIBLE
        }
    }


    override fun getBackgroundColor(): Int {
        return ResourceUtils.getColor(R.color.color_252423)
    }

    override fun getBottomOffset(): Int {
        // 20 on full-display screens, otherwise 10, converted to pixels.
        return (if (DisplayUtils.isFullDisplayScreen()) 20f else 10f).convertFloatToPx()
    }
}
