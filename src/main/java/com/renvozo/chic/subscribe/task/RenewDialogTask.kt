/*
 * Shows a confirm dialog when SubscribeState has isAutoDismiss set and SubscribeCache reports the
 * trial as expiring. canHandle first posts a dismissal of the host's loading dialog, then decides.
 * doHandle sets the config type to 5 and shows the dialog on the main thread. Each button logs its
 * label through SubscribeStats: confirm calls onStart, and the negative button calls onComplete
 * with 301.
 */
package com.renvozo.chic.subscribe.task

import android.content.DialogInterface
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.helper.SubscribeStats
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.widget.dialog.AlertDialog

/**
 * 描述: 收费页关闭
 */
class RenewDialogTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        MainThreadUtils.runOnMainThread { showRenewDialog(this, request, callback) }
    }

    private fun showRenewDialog(task: RenewDialogTask, request: Request, callback: TaskCallback) {

        //改变类型
        task.getSubscribeData(request)?.subscribeData?.config?.type = 5

        // The config type has already been changed at this point, so it stays changed even when no
        // dialog view is found and nothing is shown.
        val dialogView = SubscribeDialogView.FINDER.find(request.context)
        dialogView?.showConfirmDialog(DialogInterface.OnClickListener { dialog, which ->
            onRenewDialogConfirm(callback, dialog, which)
        }, object : AlertDialog.NegativeListener {
            override fun onNegative() {
                SubscribeStats.logRightOverduePopupClick("知道啦")
                callback.onComplete(301)
            }
        })
    }

    private fun onRenewDialogConfirm(callback: TaskCallback, dialog: DialogInterface, which: Int) {
        SubscribeStats.logRightOverduePopupClick("立即续订")
        callback.onStart()
    }

    private fun dismissPaymentDialog(request: Request) {
        // When resolve finds no ChicDialogHost, nothing is dismissed.
        val host = ChicDialogHost.resolve(request.context)
        host?.dismissLoadingDialog()
    }

    override fun canHandle(request: Request): Boolean {
        // The dismissal is posted rather than run inline, so it may happen after canHandle
        // returns. It is posted whether or not this task goes on to handle the request.
        MainThreadUtils.runOnMainThread { dismissPaymentDialog(request) }

        val subscribeData = getSubscribeData(request)
        return subscribeData != null && subscribeData.isAutoDismiss && SubscribeCache.isTrialExpiring()
    }

}
