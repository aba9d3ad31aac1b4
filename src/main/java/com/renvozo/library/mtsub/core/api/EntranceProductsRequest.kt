/*
 * Asks the server for the products behind one entrance id and traces the call as one segment keyed
 * "segment_key_get_product_lists_by_id". SubRequest.request calls buildParams first, which opens
 * the segment. It then calls addHeaders, which sends the segment's span value as the sw8 header,
 * and finally applyCache, which closes the segment with the sent params and the outcome.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.facade.SegmentTracer
import okhttp3.Request

internal class EntranceProductsRequest(
    private val requestData: EntranceProductReqData,
    private val channel: MTSubAppOptions.Channel
) : SubRequest("/v2/entrance/products.json"){
    /**
     * The same channel test also picks the trace name, which every SegmentTracer call in this
     * class passes.
     */
    private val traceName: String = if (channel == MTSubAppOptions.Channel.DEFAULT) "根据商品入口获取商品列表" else "IAB根据商品入口获取商品列表"

    override fun buildParams(): Map<String, String> {
        SegmentTracer.beginNewSegment("segment_key_get_product_lists_by_id", traceName)
        val hashMap = HashMap<String, String>()
        hashMap["app_id"] = requestData.app_id.toString() + ""
        hashMap["entrance_id"] = requestData.entrance_id
        // The DEFAULT channel sends platform "1"; every other channel sends "3".
        hashMap["platform"] = if (channel == MTSubAppOptions.Channel.DEFAULT) "1" else "3"
        return hashMap
    }

    override fun addHeaders(requestBuilder: Request.Builder) {
        super.addHeaders(requestBuilder)
        requestBuilder.header("sw8", SegmentTracer.getSpanValue(traceName, "segment_key_get_product_lists_by_id"))
    }

    protected override fun getTag() = "mtsub_entrance_products"

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {
        SegmentTracer.finishSegment("segment_key_get_product_lists_by_id", traceName, params, isSuccess)
    }
}
