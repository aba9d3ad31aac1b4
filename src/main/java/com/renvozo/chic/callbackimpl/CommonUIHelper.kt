/*
 * Implements ChicDialogHost for one FragmentActivity by keeping one cached instance of each kind
 * of dialog and showing, updating or dismissing it on request. The loading, progress, upgrade and
 * network-error dialogs are created on first use and then reused. The confirm dialog is rebuilt
 * only when asked, and the screenshot dialog on every show. dismissOtherDialogs walks the cached
 * fields, apart from the progress dialog, so a caller can close everything except the dialog it
 * has just shown. A companion method shows a network-error toast without needing an instance.
 */
package com.renvozo.chic.callbackimpl

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.Gravity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.framework.R
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.utils.VersionUtils
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.chic.widget.dialog.LoadingDialog
import com.renvozo.chic.widget.dialog.LoadingDialog2
import com.renvozo.chic.widget.dialog.ScreenShotDialog
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.util.res.ResourceUtils

internal class CommonUIHelper(
    private val activity: FragmentActivity
) : ChicDialogHost {

    private var loadingDialog: LoadingDialog? = null
    private var progressDialog: LoadingDialog2? = null
    private var upgradeDialog: AlertDialog? = null

    /**
     * Built on first access, and dismissOtherDialogs reads it, so a call there creates this dialog
     * even if it was never shown.
     */
    private val networkErrorDialog by lazy { createNetworkErrorDialog() }
    private var confirmDialog: AlertDialog? = null
    /**
     * Typed Any because dismissOther handles both Dialog and DialogFragment; an entry of any other
     * type is skipped there.
     */
    private val otherDialogs: MutableList<Any> by lazy { mutableListOf<Any>() }

    private var screenShotDialog: ScreenShotDialog? = null

    override fun showUpgradeDialog() {
        if (upgradeDialog == null) {
            upgradeDialog = VersionUtils.getUpgradeDialog(activity, R.string.chic_upgrade_version_message)
        }
        upgradeDialog?.show()
    }

    override fun showNetworkErrorDialog() {
        networkErrorDialog.show()
    }

    override fun showProgressDialog(description: String?, progress: Int) {
        // On first use this goes through getProgressDialog with a null builder, which caches a
        // dialog from the default builder; once one is cached, a builder passed to
        // getProgressDialog later has no effect.
        val dialog = progressDialog ?: getProgressDialog(null)
        description?.let { dialog.setDescription(it) }
        dialog.updateSecondaryProgress(progress)
        dialog.show()
    }

    override fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * progressDialog is not in this list, so it stays open.
     */
    override fun dismissOtherDialogs(shownDialog: Any?) {
        dismissOther(loadingDialog, shownDialog)
        dismissOther(networkErrorDialog, shownDialog)
        dismissOther(upgradeDialog, shownDialog)
        dismissOther(confirmDialog, shownDialog)
        dismissOther(screenShotDialog, shownDialog)
        otherDialogs.forEach {
            dismissOther(it, shownDialog)
        }
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.apply {
            stopLoadingAnimation()
            dismiss()
        }
    }

    // Dismisses dialog unless it is the shown one; nothing is dismissed without a shown dialog
    private fun dismissOther(dialog: Any?, dialogShown: Any?) {
        // A null shownDialog makes the whole dismissOtherDialogs pass a no-op.
        if (dialog == null || dialogShown == null) return
        // The match uses equals, which compares identity unless the dialog class overrides it.
        if (dialog == dialogShown) return
        // A Dialog is closed only while it is showing and a DialogFragment only while it is
        // visible; dismissAllowingStateLoss lets the fragment close even after the activity has
        // saved its state.
        when (dialog) {
            is Dialog -> if (dialog.isShowing) dialog.dismiss()
            is DialogFragment -> if (dialog.isVisible) dialog.dismissAllowingStateLoss()
        }
    }

    override fun getProgressDialog(builder: LoadingDialog2.Builder?): LoadingDialog2 {
        if (progressDialog != null) {
            return progressDialog!!
        }
        (builder ?: LoadingDialog2.Builder(activity))
            .build().apply {
                progressDialog = this
            }
        return progressDialog!!
    }

    override fun showScreenShotDialog(screenShotBitmap: Bitmap) {
        // Each call creates a fresh dialog; the field keeps only the latest one, which
        // dismissScreenShotDialog and dismissOtherDialogs act on.
        ScreenShotDialog(activity, screenShotBitmap).apply {
            screenShotDialog = this
        }.show()
    }

    override fun dismissScreenShotDialog() {
        screenShotDialog?.dismiss()
        screenShotDialog?.releaseBitmap()
    }

    override fun showConfirmDialog(listener: DialogInterface.OnClickListener?, createNew: Boolean) {
        // With createNew true, the old confirm dialog is replaced without being dismissed, and
        // dismissOtherDialogs can then no longer reach it. With false, the listener given on the
        // first creation stays in effect.
        if (confirmDialog == null || createNew) {
            confirmDialog = createDeleteDialog(listener)
        }
        confirmDialog?.show()
    }

    override fun getLoadingDialog(builder: LoadingDialog.Builder?): LoadingDialog {
        if (loadingDialog == null) {
            // The builder is used only on the first call; every later call returns the cached
            // dialog whatever builder it is given.
            loadingDialog = (builder ?: LoadingDialog.Builder(activity)).create()
        }
        return loadingDialog!!
    }

    override fun showLoadingDialog(description: String, loading: Boolean) {
        (loadingDialog ?: getLoadingDialog(null)).apply {
            setDescription(description)
            showLoading(loading)
        }
    }

    private fun createDeleteDialog(listener: DialogInterface.OnClickListener?): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setTitleRes(R.string.chic_delete_media_title)
        dialogBuilder.setMessageRes(R.string.chic_delete_media_message)
        dialogBuilder.setNegativeButton(R.string.cancel)
        // Only the positive button gets the caller's listener; the cancel button is given none.
        dialogBuilder.setPositiveButton(R.string.delete, listener)
        dialogBuilder.setStyle(2)
        dialogBuilder.setContentGravity(Gravity.CENTER)
        dialogBuilder.setTitleGravity(Gravity.CENTER)
        return dialogBuilder.create()
    }

    private fun createNetworkErrorDialog(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setMessageRes(R.string.chic_network_error_message)
        dialogBuilder.setPositiveButton(R.string.chic_ok)
        dialogBuilder.setStyle(2)
        dialogBuilder.setContentGravity(Gravity.CENTER)
        dialogBuilder.setTitleGravity(Gravity.CENTER)
        return dialogBuilder.create()
    }

    companion object {
        /**
         * Resolved once, when the companion object is first used, so a later change of resources
         * such as locale does not reach the toast text.
         */
        private val networkErrorMessage = ResourceUtils.getString(R.string.chic_network_error)

        fun showNetworkErrorToast() {
            CustomToast.showCenter(networkErrorMessage)
        }
    }
}
