/*
 * Shows a retry dialog when the subscribe state asks for a free trial and SubscribeCache reports
 * the VIP as expired, and passes the user's choice to the task callback. canHandle decides whether
 * the task runs. doHandle moves to the main thread before any dialog is built. Confirming calls
 * onStart, and cancelling calls onComplete with 301.
 */
package com.renvozo.chic.subscribe.task

import android.content.DialogInterface
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.widget.dialog.AlertDialog

/**
 * 描述: 收费页退出弹窗
 */
class ExitDialogTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        MainThreadUtils.runOnMainThread { showExitDialog(request, callback) }
    }

    private fun showExitDialog(request: Request, callback: TaskCallback) {
        // If no SubscribeDialogView is found for the context, no dialog is shown and neither
        // callback method is called here.
        val dialogView = SubscribeDialogView.FINDER.find(request.context)
        dialogView?.showRetryDialog(DialogInterface.OnClickListener { dialog, which ->
            onExitDialogConfirm(callback, dialog, which)
        }, object : AlertDialog.CancelListener {
            override fun onCancel() {
                callback.onComplete(301)
            }
        })
    }

    private fun onExitDialogConfirm(callback: TaskCallback, dialog: DialogInterface, which: Int) {
        callback.onStart()
    }

    override fun canHandle(request: Request): Boolean {
        val subscribeData = getSubscribeData(request)
        return subscribeData != null && subscribeData.isShowFreeTrial && SubscribeCache.isVipExpired()
    }

}
