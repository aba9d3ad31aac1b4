/*
 * Requests the product list, filtered by supplier, product type, member type, uid and country, and
 * traces the call under the segment "segment_key_get_product_lists". buildParams opens the segment
 * and addHeaders sends its span as the sw8 header. applyCache then closes it with the outcome, in
 * the order SubRequest.request calls them.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.facade.SegmentTracer
import okhttp3.Request

internal class ProductListRequest(
    private val requestData: ProductListReqData,
    private val channel: MTSubAppOptions.Channel
) :
    SubRequest("/v2/product/list.json") {
    private val traceName: String = if (channel == MTSubAppOptions.Channel.DEFAULT) "获取商品列表" else "IAB获取商品列表"

    override fun buildParams(): Map<String, String> {
        SegmentTracer.beginNewSegment("segment_key_get_product_lists", traceName)
        val hashMap = HashMap<String, String>()
        hashMap["app_id"] = requestData.app_id.toString() + ""
        // -1 marks an unset numeric filter, and such a field is left out of the query rather than
        // sent as "-1". For example, supplier_id -1 with product_type 2 sends only product_type=2.
        if (requestData.supplier_id != -1) {
            hashMap["supplier_id"] = requestData.supplier_id.toString() + ""
        }
        if (requestData.product_type != -1) {
            hashMap["product_type"] = requestData.product_type.toString() + ""
        }
        if (requestData.member_type != -1) {
            hashMap["member_type"] = requestData.member_type.toString() + ""
        }
        hashMap["platform"] = if (channel == MTSubAppOptions.Channel.DEFAULT) "1" else "3"
        // An empty uid or country_code is also left out; app_id and platform are always present,
        // so this map is never empty.
        val uidLength = requestData.uid.length
        if (uidLength > 0) {
            hashMap["uid"] = requestData.uid
        }
        if (requestData.country_code.isNotEmpty()) {
            hashMap["country_code"] = requestData.country_code
        }
        return hashMap
    }

    protected override fun getTag() = "mtsub_list_products"

    override fun addHeaders(requestBuilder: Request.Builder) {
        super.addHeaders(requestBuilder)
        requestBuilder.header("sw8", SegmentTracer.getSpanValue(traceName, "segment_key_get_product_lists"))
    }

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {
        SegmentTracer.finishSegment("segment_key_get_product_lists", traceName, params, isSuccess)
    }
}
