/*
 * Creates an order for a product and a buyer and records it as a span inside the "segment_key_pay"
 * trace, which TransferDataRequest also writes to. buildParams starts the span and addHeaders
 * sends its value as sw8. applyCache records the result as an event and does not finish a segment.
 */
package com.renvozo.library.mtsub.core.api

import android.text.TextUtils
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.facade.SegmentTracer
import okhttp3.Request

internal class TransactionCreateRequest(private val request: TransactionCreateReqData) : SubRequest("/v2/transaction/create.json") {
    /**
     * Platform 1 gives the plain trace name; any other platform gets the IAB one.
     */
    private val traceName = if (request.platform == 1) "订单创建" else "IAB订单创建"

    override fun buildParams(): Map<String, String> {
        SegmentTracer.startSpan("segment_key_pay", traceName)
        val map = HashMap<String, String>()
        map["product_id"] = request.product_id
        map["account_type"] = request.buyer_type.toString() + ""
        map["account_id"] = request.buyer_id
        // A promotion_id of -1 is left out, as is an empty or null transfer_id.
        if (request.promotion_id != -1L) {
            map["promotion_id"] = request.promotion_id.toString() + ""
        }
        if (!TextUtils.isEmpty(request.transfer_id)) {
            map["transfer_id"] = request.transfer_id
        }
        return map
    }

    override fun addHeaders(requestBuilder: Request.Builder) {
        super.addHeaders(requestBuilder)
        requestBuilder.header("sw8", SegmentTracer.getSpanValue(traceName, "segment_key_pay"))
    }

    protected override fun getTag() = "mtsub_get_create_trade"

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {
        SegmentTracer.recordEvent("segment_key_pay", traceName, params, isSuccess)
    }
}
