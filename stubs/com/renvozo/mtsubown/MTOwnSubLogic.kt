// Stand-in for the own pay channel module: server calls go through the SDK's requests; the payment itself is refused unless a test approved it.
package com.renvozo.mtsubown

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.callback.PayDialogCallback
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.core.api.EntranceProductsRequest
import com.renvozo.library.mtsub.core.api.ProductListRequest
import com.renvozo.library.mtsub.core.api.RightsListRequest
import com.renvozo.library.mtsub.core.api.TransactionCreateRequest
import com.renvozo.library.mtsub.core.net.SubscriptionServerStandIn
import com.renvozo.library.mtsub.facade.SubPlatform

internal class MTOwnSubLogic : SubPlatform {

    private var payDialogCallback: PayDialogCallback? = null

    override fun init(context: Context, environment: MTSubAppOptions.ApiEnvironment) {
    }

    override fun fetchEntranceProducts(request: EntranceProductReqData, callback: RequestCallback<ProductListData>) =
        EntranceProductsRequest(request, MTSubAppOptions.Channel.DEFAULT).execute(callback, ProductListData::class.java)

    override fun fetchProductList(request: ProductListReqData, callback: RequestCallback<ProductListData>) =
        ProductListRequest(request, MTSubAppOptions.Channel.DEFAULT).execute(callback, ProductListData::class.java)

    override fun fetchRightsList(request: RightsListReqData, callback: RequestCallback<RightsListData>) =
        RightsListRequest(request, MTSubAppOptions.Channel.DEFAULT).execute(callback, RightsListData::class.java)

    /**
     * Creates the order on the server, then pays it: the pay step only succeeds when a test called
     * SubscriptionServerStandIn.approveNextPayment; otherwise it answers not paid.
     */
    override fun startPay(activity: FragmentActivity, request: TransactionCreateReqData, callback: RequestCallback<PayInfoData>) {
        payDialogCallback?.showLoading(activity)
        TransactionCreateRequest(request).execute(object : RequestCallback<PayInfoData> {
            override fun onError(errorData: ErrorData) {
                payDialogCallback?.hideLoading(activity)
                callback.onError(errorData)
            }

            override fun onSuccess(data: PayInfoData) {
                payDialogCallback?.hideLoading(activity)
                val error = SubscriptionServerStandIn.pay(data.transaction_id)
                if (error == null) {
                    callback.onSuccess(data)
                } else {
                    callback.onError(ErrorData(error, "payment not completed"))
                }
            }
        }, PayInfoData::class.java)
    }

    override fun setPayDialogCallback(callback: PayDialogCallback) {
        payDialogCallback = callback
    }
}
