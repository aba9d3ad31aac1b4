/*
 * Polls the progress of one transaction, given its type and id. This class does not open its trace
 * segment itself. It reads the span of "segment_key_progress_check" for the sw8 header and
 * finishes that segment in applyCache with the sent params and whether the call succeeded.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.ProgressCheckReqData
import com.renvozo.library.mtsub.facade.SegmentTracer
import okhttp3.Request

internal class ProgressCheckRequest(private val request: ProgressCheckReqData) : SubRequest("/v2/transaction/progress_check.json") {
    override fun buildParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["transaction_type"] = request.transaction_type.toString() + ""
        map["transaction_id"] = request.transaction_id
        return map
    }

    override fun addHeaders(requestBuilder: Request.Builder) {
        super.addHeaders(requestBuilder)
        requestBuilder.header("sw8", SegmentTracer.getSpanValue("查询交易进度", "segment_key_progress_check"))
    }

    protected override fun getTag() = "mtsub_check_status"

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {
        SegmentTracer.finishSegment("segment_key_progress_check", "查询交易进度", params, isSuccess)
    }
}
