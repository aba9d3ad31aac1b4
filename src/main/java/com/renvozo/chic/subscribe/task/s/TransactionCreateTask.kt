/*
 * Prepares the transaction-create request for a purchase, then always calls onStart. A request
 * already stored on productSection is reused. Otherwise one is built from the product that matches
 * sourceId in the cached product list, and it is stored back along with productData. After that
 * the buyer id is filled in. While SubscribeCache.isLoading() is true, a promotion id that the
 * product no longer offers is reset to -1 and a toast is shown.
 */
package com.renvozo.chic.subscribe.task.s

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.SubscribeRequests
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData

/**
 * 创建订单依赖本地缓存，所以该任务不处于异步状态
 */
class TransactionCreateTask : PurchaseTask() {

    override fun execute(request: Request, callback: TaskCallback) {
        val data = buildTransactionData(request)
        // buyer_id is rewritten on every run, including when the request is reused.
        data?.buyer_id = SubscribeRequests.getUserIdentifier()
        validatePromotion(request, data)
        callback.onStart()
    }

    private fun buildTransactionData(request: Request): TransactionCreateReqData? {
        val state = getSubscribeData(request)

        //history data
        state?.productSection?.transactionReq?.let { return it }

        // With no state, no subscribeData or no sourceId the result is null, and execute still
        // calls onStart with no request prepared.
        val subscribeData = state?.subscribeData ?: return null
        val sourceId = subscribeData.sourceId ?: return null

        // 根据 源id 获取商品
        val listData = SubscribeCache.findProduct(sourceId, SubscribeCache.getProductList())
        if (listData != null) {
            val promotion = subscribeData.findPromotion(listData)
            val transactionData = SubscribeRequests.buildTransactionCreateRequest(listData, promotion)

            // Storing the request on productSection makes later runs return this same object
            // instead of rebuilding it.
            state?.productSection?.transactionReq = transactionData
            subscribeData.productData = listData

            return transactionData
        }

        return null
    }

    private fun validatePromotion(request: Request, data: TransactionCreateReqData?) {
        if (data == null) return

        val promotionId = data.promotion_id

        // -1 is skipped here, and it is also the value written when the promotion is missing.
        // Example: if promotion_id is 7 and the cached product offers only promotions 3 and 5,
        // curPromotion stays null, so the id becomes -1.
        if (promotionId != -1L && SubscribeCache.isLoading()) {
            val productData = SubscribeCache.findProduct(data.product_id, SubscribeCache.getProductList())
            var curPromotion: ProductListData.PromotionData? = null

            // If the product is not found or has no promotions, curPromotion stays null and the
            // promotion is dropped.
            if (productData != null && productData.promotions != null) {
                for (promotion in productData.promotions) {
                    if (promotion.promotion_id == promotionId) {
                        curPromotion = promotion
                        break
                    }
                }
            }

            if (curPromotion == null) {
                data.promotion_id = -1L
                com.renvozo.library.util.ui.toast.ToastUtils.showToast(R.string.subscribe_promotion_invalid)
            }

        }
    }

}
