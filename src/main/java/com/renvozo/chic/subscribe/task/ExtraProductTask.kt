/*
 * Fetches the products for the request's VIP entrance product section and caches them by entrance
 * id. This mirrors the entrance product step but reads vipEntranceProductReq instead. The step is
 * skipped when SubscribeCache already has products for that id. It continues via onStart on
 * success, and completes with 1002 when the VIP entrance request is missing or the SDK reports an
 * error; the error is recorded on the subscribe data.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData

class ExtraProductTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val entranceId = getSubscribeData(request)?.productSection?.vipEntranceProductReq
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
                // Caching under the fetched entrance_id makes canHandle reject this VIP entrance
                // from now on, so the fetch happens at most once per cached id.
                SubscribeCache.productsByEntrance.put(entranceId.entrance_id, productEntranceData)
                callback.onStart()
            }
        })
    }

    override fun canHandle(request: Request): Boolean {
        return !SubscribeCache.hasProductsFor(getSubscribeData(request)?.productSection?.vipEntranceProductReq?.entrance_id)
    }

}
