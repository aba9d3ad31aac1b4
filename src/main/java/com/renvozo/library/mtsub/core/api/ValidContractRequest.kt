/*
 * Looks up the valid subscription contract for one account, with no tracing.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetValidContractReqData

internal class ValidContractRequest(private val request: GetValidContractReqData) : SubRequest("/v2/contract/sub/get_valid_contract.json") {
    override fun buildParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["app_id"] = request.app_id.toString() + ""
        map["account_type"] = request.account_type.toString() + ""
        map["account_id"] = request.account_id
        // Platform 1 is sent as "1"; any other value becomes "3", so platform 2, for example,
        // sends "3".
        map["platform"] = if (request.platform == 1) "1" else "3"
        return map
    }

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {}

    protected override fun getTag() = "mtsub_get_valid_contract"

}
