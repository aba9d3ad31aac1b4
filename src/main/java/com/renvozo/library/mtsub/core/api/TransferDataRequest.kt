/*
 * Sends base, business and big data to the transfer data endpoint and traces the call as the span
 * "请求透传ID", under the same "segment_key_pay" key as order creation. buildParams starts the span,
 * addHeaders sends it as sw8, and applyCache records the outcome. All three fields are always put,
 * so the map is never empty.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.TransferData
import com.renvozo.library.mtsub.facade.SegmentTracer
import okhttp3.Request

internal class TransferDataRequest(private val request: TransferData) : SubRequest("/v2/transaction/transfer_data.json") {
    override fun buildParams(): Map<String, String> {
        SegmentTracer.startSpan("segment_key_pay", "请求透传ID")
        val hashMap = HashMap<String, String>()
        hashMap["base_data"] = request.base_data
        hashMap["business_data"] = request.business_data
        hashMap["big_data"] = request.big_data
        return hashMap
    }

    override fun addHeaders(requestBuilder: Request.Builder) {
        super.addHeaders(requestBuilder)
        requestBuilder.header("sw8", SegmentTracer.getSpanValue("请求透传ID", "segment_key_pay"))
    }

    protected override fun getTag() = "mtsub_transaction_transfer_data"

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {
        SegmentTracer.recordEvent("segment_key_pay", "请求透传ID", params, isSuccess)
    }
}
