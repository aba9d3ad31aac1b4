/*
 * Stops the purchase chain with onComplete(1009) when the user already has what would be paid for,
 * and otherwise continues with onStart.
 */
package com.renvozo.chic.subscribe.task.s

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.model.SubscribeCache

/**
 * 校验收费内容是否需要继续处理
 */
class SubscribeCheckTask : PurchaseTask() {

    override fun execute(request: Request, callback: TaskCallback) {
        val subscribeData = getSubscribeData(request)
        if (subscribeData != null) {
            // A VIP user stops the chain whatever the footer or dialog style says.
            if (SubscribeCache.isVipUser()) {
                callback.onComplete(1009)
                return
            } else if (subscribeData.isShowFooter) {

                val config = subscribeData.subscribeData.dialogStyle

                // 当前用户是否拥有这个权限
                val hasRight = config != null && SubscribeCache.hasRight(config.payPermissionId)
                // A null dialogStyle counts as having no right, so the chain goes on.
                if (hasRight) {
                    callback.onComplete(1009)
                    return
                }
            }
        }

        // A missing SubscribeState also ends up here and continues.
        callback.onStart()
    }
}
