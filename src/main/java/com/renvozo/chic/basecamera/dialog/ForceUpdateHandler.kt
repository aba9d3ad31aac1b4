/*
 * One link in the camera page's dialog chain: it shows a non-cancelable force-update alert when
 * ChicMoreCameraInfoModel reports force-update materials, and otherwise passes control to the next
 * controller through nextChain.create. The forceUpdateShown flag ties attachTo to canShow. It
 * turns true once the alert is shown and false when either button is pressed. While it is true,
 * attachTo keeps returning this handler. Both buttons report the user's choice to mCallback with
 * dialog type 4.
 */
package com.renvozo.chic.basecamera.dialog

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.ui.controller.ControllerFactory
import com.renvozo.chic.ui.controller.FragmentDialogController
import com.renvozo.chic.ui.controller.PageStateListener
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.util.res.ResourceUtils

class ForceUpdateHandler(private val mCallback: PageStateListener) :
    FragmentDialogController {

    /**
     * Type 4 identifies this dialog in every mCallback report, on exposure and on either button.
     */
    fun getDialogType(): Int {
        return 4
    }

    /**
     * True only between dialog.show() and a button press; the dialog cannot be cancelled, so no
     * other path clears it.
     */
    private var forceUpdateShown = false

    override fun canShow(activity: FragmentActivity?): Boolean {
        return forceUpdateShown
    }

    override fun show(activity: FragmentActivity?) {

    }

    override fun dismiss(activity: FragmentActivity?) {

    }

    override fun onBackPressed() {
    }

    override fun attachTo(
        activity: FragmentActivity?,
        checkFirst: Boolean,
        nextChain: ControllerFactory
    ): FragmentDialogController? {
        // The alert is only tried on the chain's first checked attempt. CameraDialogChain.tryShow
        // clears firstShow after its first run, so later passes always fall through to the next
        // link.
        if (!BaseActivity.helper.isActivityAlive(activity)
            || activity == null
            || !checkFirst
            || !CameraDialogChain.checkFirstShow()
        ) {
            return nextChain.create(activity, checkFirst)
        }

        // While the alert is still open, the chain stops here instead of building a second one.
        if (canShow(activity)) return this
        if (ChicMoreCameraInfoModel.hasForceUpdateMaterials()) {
            val dialog = AlertDialog.Builder(activity).apply {
                setTitle(ResourceUtils.getString(R.string.force_update_title))
                setMessage(ResourceUtils.getString(R.string.force_update_content))
                setStyle(2)
                setTitleGravity(Gravity.CENTER)
                setContentGravity(Gravity.CENTER)
                setMessageSize(14f)
                setLayoutMode(1)
                setButtonTextSize(16f)
                setNegativeTextColor(ResourceUtils.getColor(R.color.color_E4896B))
                setButtonHeight(50f.convertFloatToPx())
                setNegativeBackgroundRes(R.drawable.force_update_dialog_negative_btn_background)
                // With both cancel paths off, a button press is the only way to close the alert
                // and reset forceUpdateShown.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setNegativeAction(
                    R.string.force_update_negative_text,
                    object : AlertDialog.NegativeListener {
                        override fun onNegative() {
                            forceUpdateShown = false
                            CameraEventTracker.trackOneClickUpdatePopClick(false)
                            mCallback.onStateChanged(false, getDialogType())
                        }
                    })
                // The positive button reports true and the negative button reports false, so the
                // listener can tell update from decline.
                setPositiveButton(R.string.force_update_positive_text) { _, _ ->
                    forceUpdateShown = false
                    CameraEventTracker.trackOneClickUpdatePopClick(true)
                    mCallback.onStateChanged(true, getDialogType())
                }
            }.create()
            dialog.show()
            // The flag is set only after show() succeeds, so a failure while building the dialog
            // leaves it false.
            forceUpdateShown = true
            CameraEventTracker.trackOneClickUpdatePopExposure()
            mCallback.onPageSelected(getDialogType())
            return this
        }
        // No force-update materials means this link has nothing to show.
        return nextChain.create(activity, checkFirst)
    }

}
