/*
 * Fetches a user's rights list for one account and platform, without any tracing, so applyCache
 * does nothing.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.RightsListReqData

internal class RightsListRequest(private val request: RightsListReqData, private val channel: MTSubAppOptions.Channel) : SubRequest("/v2/user/rights_list.json") {
    override fun buildParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["app_id"] = request.app_id.toString() + ""
        // The DEFAULT channel sends "1"; any other channel sends "3".
        map["platform"] = if (channel == MTSubAppOptions.Channel.DEFAULT) "1" else "3"
        map["account_type"] = request.account_type.toString() + ""
        map["account_id"] = request.account_id
        // Optional filters are skipped when unset: -1 for type, page and count, and an empty
        // string for merchant and category. For example, page 2 with count -1 sends page=2 and no
        // count.
        if (request.type != -1) {
            map["type"] = request.type.toString() + ""
        }
        if (request.merchant.isNotEmpty()) {
            map["merchant"] = request.merchant
        }
        if (request.category.isNotEmpty()) {
            map["category"] = request.category
        }
        if (request.page != -1) {
            map["page"] = request.page.toString() + ""
        }
        if (request.count != -1) {
            map["count"] = request.count.toString() + ""
        }
        return map
    }

    protected override fun getTag() = "mtsub_rights_list"

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {}
}
