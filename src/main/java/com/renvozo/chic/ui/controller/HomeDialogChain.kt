package com.renvozo.chic.ui.controller

import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.dialog.chain.HomeDialogChainImpl

/**
 * Shows a screen's dialogs one after another: each controller either shows its dialog and stays
 * current, or hands on to the next. When none is left to show, the listener hears onDismiss.
 */
abstract class HomeDialogChain(private val callback: PageStateListener) {

    private val dialogs = ArrayList<FragmentDialogController>()

    private var current: FragmentDialogController? = null

    abstract fun fillDialogs(
        dialogManagerList: MutableList<FragmentDialogController>,
        callback: PageStateListener
    )

    /**
     * Runs the chain from its first controller. Returns whether a dialog is showing.
     */
    open fun tryShow(activity: FragmentActivity?, checkFirst: Boolean): Boolean {
        if (activity == null || activity.isFinishing) {
            return false
        }
        if (dialogs.isEmpty()) {
            fillDialogs(dialogs, callback)
        }
        current = HomeDialogChainImpl(dialogs).create(activity, checkFirst)
        if (current == null) {
            callback.onDismiss()
        }
        return current != null
    }

    fun isCurrentShowing(activity: FragmentActivity?): Boolean = current?.canShow(activity) == true

    fun showCurrent(activity: FragmentActivity) {
        current?.show(activity)
    }

    fun dismissCurrent(activity: FragmentActivity?) {
        current?.dismiss(activity)
    }

    fun onBackPressed() {
        current?.onBackPressed()
    }

    fun clear() {
        current = null
        dialogs.clear()
    }
}
