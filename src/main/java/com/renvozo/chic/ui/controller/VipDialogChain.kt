/*
 * Fills the dialog chain with a single controller that stands for the consent step. When attached,
 * the controller checks the stored agreement. If consent was already given, it hands over to the
 * factory's controller; otherwise it asks PrivacyDialogHelper to show the dialog, passing itself
 * as the callback. The helper then reports back through onDialogShown, onAgree and onGiveUp. Those
 * callbacks hold or drop the dialog reference and pass the page type or the outcome on to the
 * listener.
 */
package com.renvozo.chic.ui.controller

import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.privacy.PrivacyDialogCallback
import com.renvozo.chic.privacy.PrivacyDialogHelper
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.widget.dialog.AlertDialog

/**
 * The splash screen's chain: the privacy consent dialog until the user agrees. Page 1 is the
 * consent dialog, page 2 its confirmation; agreeing reports (true, 1), giving up (false, 2).
 */
class VipDialogChain(listener: PageStateListener) : HomeDialogChain(listener) {

    override fun fillDialogs(
        dialogManagerList: MutableList<FragmentDialogController>,
        callback: PageStateListener
    ) {
        dialogManagerList.add(PrivacyController(callback))
    }

    private class PrivacyController(private val callback: PageStateListener) :
        FragmentDialogController, PrivacyDialogCallback {

        private var dialog: AlertDialog? = null

        /**
         * This is false until onDialogShown has handed over a dialog, and false again after
         * dismiss, onAgree or onGiveUp.
         */
        override fun canShow(activity: FragmentActivity?): Boolean = dialog?.isShowing == true

        override fun show(fragmentActivity: FragmentActivity?) {
            // Only a dialog that is held but hidden is shown again; with no dialog held, nothing
            // happens.
            dialog?.takeIf { !it.isShowing }?.show()
        }

        override fun dismiss(fragmentActivity: FragmentActivity?) {
            dialog?.dismiss()
            dialog = null
        }

        override fun onBackPressed() {
        }

        override fun attachTo(
            activity: FragmentActivity?,
            openVideo: Boolean,
            factory: ControllerFactory
        ): FragmentDialogController? {
            // The first value of the stored agreement decides; when it is true, no dialog is shown
            // and this controller drops out of the chain.
            if (PrivacyHelper.getAgreement().first) {
                return factory.create(activity, openVideo)
            }
            PrivacyDialogHelper.showDisagreeDialog(activity, this)
            return this
        }

        override fun onDialogShown(dialog: AlertDialog, type: Int) {
            // Keeping the dialog here is what lets canShow, show and dismiss act on it later.
            this.dialog = dialog
            callback.onPageSelected(type)
        }

        override fun onAgree() {
            // The reference is dropped before reporting, so canShow is already false when the
            // listener runs.
            dialog = null
            PrivacyHelper.INSTANCE.setAgreed(true)
            callback.onStateChanged(true, 1)
        }

        override fun onGiveUp() {
            dialog = null
            callback.onStateChanged(false, 2)
        }
    }
}
