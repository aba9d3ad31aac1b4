/*
 * Refreshes the product list while SubscribeCache reports it as stale. If SubscribeRequests builds
 * no request, the task continues with onStart without fetching. Otherwise a successful fetch is
 * cached before continuing, and a failure records the SDK error on the subscribe data and
 * completes with 1001.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.SubscribeRequests
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData

class ProductListTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val productListRequest = SubscribeRequests.buildProductListRequest()
        // A null request skips the fetch instead of failing; nothing here updates the cache in
        // that case, so the list stays stale for the next canHandle check.
        if (productListRequest == null) {
            callback.onStart()
            return
        }

        MTSubSdk.fetchProductList(productListRequest, object : RequestCallback<ProductListData> {
            override fun onError(errorData: ErrorData) {
                getSubscribeData(request)?.errorData = errorData
                callback.onComplete(1001)
            }

            override fun onSuccess(productListData: ProductListData) {
                SubscribeCache.setProductList(productListData)
                callback.onStart()
            }
        })
    }

    override fun canHandle(request: Request): Boolean {
        return SubscribeCache.isProductListStale()
    }

}
