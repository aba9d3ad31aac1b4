/*
 * Fetches the valid contract state through MTSubSdk whenever SubscribeCache reports it stale. The
 * result comes back through ValidContractCallback. On success it stores the data in SubscribeCache
 * and calls onStart. On error it saves the ErrorData on the request's SubscribeState and calls
 * onComplete with 1010.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.SubscribeRequests
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetValidContractData

/**
 * 描述: 获取有效签约状态
 */
class ValidContractTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val req = SubscribeRequests.buildValidContractRequest()
        MTSubSdk.fetchValidContract(req, ValidContractCallback(callback, this, request))
    }

    /**
     * Unlike RightsListTask, this check does not look at client type or login state.
     */
    override fun canHandle(request: Request) = SubscribeCache.isContractStale()

    private class ValidContractCallback(private val callback: TaskCallback,
                                        private val task: ValidContractTask,
                                        private val request: Request) : RequestCallback<GetValidContractData> {

        override fun onError(data: ErrorData) {
            val subscribeData = task.getSubscribeData(request)
            subscribeData?.errorData = data

            callback.onComplete(1010)
        }

        override fun onSuccess(data: GetValidContractData) {
            // The cache is written before onStart, so any step started from onStart can already
            // read the new contract data.
            SubscribeCache.setValidContract(data)

            callback.onStart()
        }

    }

}
