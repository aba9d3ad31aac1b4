/*
 * Ends a purchase flow for a paid product. On the main thread it shows either an error dialog or a
 * success toast, and in both branches it then calls onStart. canHandle requires a SubscribeState
 * with product data whose product_type SubscribeCache counts as paid.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.widget.dialog.AlertDialog

/**
 * 描述: 商品订阅成功
 */
class ProductSuccessTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        MainThreadUtils.runOnMainThread { finishSubscribeCheck(this, request, callback) }
    }

    private fun finishSubscribeCheck(task: ProductSuccessTask, request: Request, callback: TaskCallback) {

        val subscribeData = task.getSubscribeData(request)
        // A missing state, or one with isShowPromotion set, takes the error-dialog branch. The
        // dialog's positive button does nothing, and onStart is called at once without waiting for
        // it.
        if (subscribeData == null || subscribeData.isShowPromotion) {
            val dialogView = SubscribeDialogView.FINDER.find(request.context)
            dialogView?.showErrorDialog(object : AlertDialog.PositiveListener {
                override fun onPositive() {}
            })

            callback.onStart()
            return
        }

        com.renvozo.library.util.ui.toast.ToastUtils.showToast(R.string.subscribe_success_toast_tips)
        callback.onStart()
    }

    override fun canHandle(request: Request): Boolean {
        // A missing SubscribeState or a null productData makes the task skip.
        val subscribeData = getSubscribeData(request) ?: return false
        val data = subscribeData.subscribeData.productData ?: return false

        return SubscribeCache.isPaidType(data.product_type)
    }
}
