/*
 * Fetches the rights list through MTSubSdk when SubscribeCache says it is stale. doHandle builds
 * the request and passes a RightsListCallback that holds the task callback, the task and the
 * request. On success the list is stored in SubscribeCache and onStart is called. On error the
 * ErrorData is kept on the request's SubscribeState and onComplete gets 1007.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.SubscribeRequests
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.RightsListData

/**
 * 描述: 获取权益列表
 */
class RightsListTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val req = SubscribeRequests.buildRightsListRequest()
        MTSubSdk.fetchRightsList(req, RightsListCallback(callback, this, request))
    }

    // 客户端类型为 1 时需已登录
    override fun canHandle(request: Request) = if (SubscribeRequests.getClientType() == 1) {
        // A logged-out user never triggers the fetch here, even when the rights are stale.
        AccountLoginUtil.isLoggedIn() && SubscribeCache.isRightsStale()
    } else {
        SubscribeCache.isRightsStale()
    }

    private class RightsListCallback(private val callback: TaskCallback,
                                     private val task: RightsListTask,
                                     private val request: Request) : RequestCallback<RightsListData> {

        override fun onError(data: ErrorData) {
            // The nested class reaches the protected getSubscribeData through its task reference.
            // With no state, the error data is dropped but onComplete is still called.
            val subscribeData = task.getSubscribeData(request)
            subscribeData?.errorData = data

            callback.onComplete(1007)
        }

        override fun onSuccess(data: RightsListData) {
            SubscribeCache.setRightsList(data)

            callback.onStart()
        }

    }
}
