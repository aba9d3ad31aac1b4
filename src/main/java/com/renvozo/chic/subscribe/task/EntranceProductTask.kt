/*
 * Fetches the products for the request's entrance product section and caches them by entrance id,
 * as one SubscribeBaseTask step. canHandle skips the step when SubscribeCache already holds
 * products for that id. doHandle continues with onStart after a successful fetch. It completes
 * with 1002 when the request carries no entrance request or when the fetch fails, and in the
 * failure case the SDK error is stored on the subscribe data.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData

class EntranceProductTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val entranceId = getSubscribeData(request)?.productSection?.entranceProductReq
        if (entranceId == null) {
            callback.onComplete(1002)
            return
        }

        MTSubSdk.fetchEntranceProducts(entranceId, object : RequestCallback<ProductListData> {
            override fun onError(errorData: ErrorData) {
                val subscribeData = getSubscribeData(request)
                subscribeData?.errorData = errorData
                callback.onComplete(1002)
            }

            override fun onSuccess(productEntranceData: ProductListData) {
                // The key is the entrance_id of the same request object that was fetched, so
                // canHandle returns false for this entrance on later requests.
                SubscribeCache.productsByEntrance.put(entranceId.entrance_id, productEntranceData)
                callback.onStart()
            }
        })
    }

    override fun canHandle(request: Request): Boolean {
        return !SubscribeCache.hasProductsFor(getSubscribeData(request)?.productSection?.entranceProductReq?.entrance_id)
    }

}
