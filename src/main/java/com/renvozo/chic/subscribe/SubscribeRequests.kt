/*
 * Builds the request objects sent to the subscription library. Every builder that takes an app id
 * passes the same constant. The rights, contract and VIP-info builders also add the client type
 * and user identifier from the two helpers at the bottom, and both helpers branch on
 * AppSwitches.isGoogleChannel. buildSubscribeTask instead wraps a SubscribeState in an interceptor
 * Request under the "SubscribeData" key.
 */
package com.renvozo.chic.subscribe

import android.content.Context
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.analytics.a
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.bean.GetValidContractReqData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.bean.VipInfoReqData

object SubscribeRequests {

    // App id registered at the subscription service (placeholder value)
    private const val appId = 0L

    fun buildEntranceRequest(entranceId: String) =
        EntranceProductReqData(appId, entranceId)

    /**
     * When no type is given, the default of -1 is written to product_type unchanged.
     */
    fun buildProductListRequest(type: Int = -1) =
        ProductListReqData(appId).also { it.product_type = type }

    fun buildTransactionCreateRequest(
        productData: ProductListData.ListData,
        data: ProductListData.PromotionData?
    ) = TransactionCreateReqData(
        productData.product_id,
        getClientType(),
        "",
        productData.product_type
    ).also {
        // promotion_id is set only when promotion data is passed; with null the request keeps its
        // own default.
        data?.let { d ->
            it.promotion_id = d.promotion_id
        }
    }

    fun buildRightsListRequest() = RightsListReqData(appId, getClientType(), getUserIdentifier())

    fun buildValidContractRequest() =
        GetValidContractReqData(appId, getClientType(), getUserIdentifier())

    fun buildVipInfoRequest() = VipInfoReqData(appId, 2, getClientType(), getUserIdentifier())

    fun buildSubscribeTask(context: Context, subTaskData: SubscribeState) =
        Request(context).also {
            it.putParam("SubscribeData", subTaskData)
        }

    /**
     * On the Google channel the result of a.a() is used, with null turned into an empty string;
     * otherwise the parsed account user id is converted to text.
     */
    fun getUserIdentifier(): String {
        if (AppSwitches.isGoogleChannel) {
            return a.a() ?: ""
        }
        return AccountLoginUtil.parseUserId().toString()
    }

    /**
     * Returns 2 on the Google channel and 1 otherwise, so all builders send a client type
     * consistent with getUserIdentifier.
     */
    fun getClientType(): Int {
        return if (AppSwitches.isGoogleChannel) {
            2
        } else {
            1
        }
    }
}
