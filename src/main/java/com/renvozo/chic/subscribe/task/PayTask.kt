/*
 * Starts a payment through the SDK, using the transaction request in the subscribe data and the
 * request's activity. If either is missing, it completes with 1003 at once. An SDK error is stored
 * on the subscribe data and also completes with 1003. On success, the pay info goes to the banner
 * section and the request continues via onStart.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayInfoData

class PayTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val subscribeData = getSubscribeData(request)
        val transactionCreateReqData = subscribeData?.productSection?.transactionReq
        // The activity is checked here so that the non-null assertion in the startPay call holds,
        // as long as getActivity returns the same value both times.
        if (transactionCreateReqData == null || request.getActivity() == null) {
            callback.onComplete(1003)
            return
        }
        MTSubSdk.startPay(
            request.getActivity()!!, transactionCreateReqData,
            object : RequestCallback<PayInfoData> {
                override fun onError(errorData: ErrorData) {
                    val subscribeData = getSubscribeData(request)
                    subscribeData?.errorData = errorData
                    callback.onComplete(1003)
                }

                override fun onSuccess(payInfoData: PayInfoData) {
                    val subscribeData = getSubscribeData(request)
                    // If the subscribe data or its banner section is null, the pay info is
                    // dropped, but onStart is still called.
                    subscribeData?.bannerSection?.onPayInfo(payInfoData)
                    callback.onStart()
                }
            }
        )
    }

}
