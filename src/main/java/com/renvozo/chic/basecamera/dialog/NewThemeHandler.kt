/*
 * A dialog-chain link that announces a new camera theme. On the first checked pass it looks for a
 * material flagged isNewRemind whose GuidePrefs entry returns true, and shows a NewThemeDialog for
 * it. The dialog's trial action selects that material in the MaterialCameraView resolved for the
 * activity. hasShown is a companion field, so after one dialog has been shown no instance offers
 * another. While that dialog stays open, the chain halts here; after that it passes on.
 */
package com.renvozo.chic.basecamera.dialog

import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.basecamera.guide.MaterialCameraView
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.ui.controller.ControllerFactory
import com.renvozo.chic.ui.controller.FragmentDialogController
import com.renvozo.chic.ui.controller.PageStateListener
import com.renvozo.chic.utils.prefs.GuidePrefs
import java.util.concurrent.CopyOnWriteArrayList

class NewThemeHandler(private val mCallback: PageStateListener) :
    FragmentDialogController {

    private var dialog: NewThemeDialog? = null
    /**
     * CopyOnWriteArrayList lets CameraDialogChain.updateMaterials clear and refill the list while
     * attachTo iterates it.
     */
    val materials = CopyOnWriteArrayList<ShopMaterial>()

    private fun openMaterialPage(activity: FragmentActivity?, material: ShopMaterial) {
        MaterialCameraView.resolve(activity)?.apply {
            selectMaterial(material)
        }
    }

    override fun canShow(activity: FragmentActivity?): Boolean {
        return dialog?.isShowing() ?: false
    }

    override fun show(activity: FragmentActivity?) {
        dialog?.dismissAllowingStateLoss()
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
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return nextChain.create(activity, checkFirst)
        }
        if (!checkFirst || !CameraDialogChain.checkFirstShow()) {
            return nextChain.create(activity, checkFirst)
        }
        // Once a dialog has been shown, this link only holds the chain while that dialog is
        // showing.
        if (hasShown) {
            return if (dialog?.isShowing() == true) {
                this
            } else {
                nextChain.create(activity, checkFirst)
            }
        }

        // The first match in list order wins, and only one dialog is shown per pass.
        materials.find {
            it.isNewRemind == true && GuidePrefs.isNewCameraThemeDialogShown(it.materialId)
        }?.let { material ->
            if (dialog?.isShowing() != true) {
                dialog = NewThemeDialog.newInstance(material, Runnable {
                    openMaterialPage(activity, material)
                })
                activity?.run {
                    dialog?.show(supportFragmentManager, "NewCameraThemeDialog${material.materialId}")
                    // Setting the entry to false stops this material from matching the find above
                    // again. hasShown is set only when an activity was there to show the dialog.
                    GuidePrefs.setNewCameraThemeDialogShown(material.materialId, false)
                    hasShown = true
                }
            }
            // This returns this even when a dialog was already showing and no new one was made.
            return this
        }
        return nextChain.create(activity, checkFirst)
    }

    companion object {
        private var hasShown = false
    }
}
