/*
 * Fetches VIP info for one account and commodity, with no tracing.
 */
package com.renvozo.library.mtsub.core.api

import android.text.TextUtils
import com.renvozo.library.mtsub.bean.VipInfoReqData

internal class VipInfoRequest(private val request: VipInfoReqData) : SubRequest("/v2/user/vip_info.json") {
    override fun buildParams(): Map<String, String> {
        val map = HashMap<String, String>()
        // Without an account id the map stays empty, so SubRequest.request reports error 10003 and
        // makes no network call.
        if (TextUtils.isEmpty(request.account_id)) {
            return map
        }
        map["app_id"] = request.app_id.toString() + ""
        map["commodity_id"] = request.commodity_id.toString() + ""
        map["account_type"] = request.account_type.toString() + ""
        map["account_id"] = request.account_id
        return map
    }

    protected override fun getTag() = "mtsub_get_vip_info"

    protected override fun applyCache(params: HashMap<String, String>, isSuccess: Boolean) {}
}
