// Stand-in for the billing SDK's facade: hands each call to the SDK's SubManager, whose requests reach the server stand-in.
package com.renvozo.library.mtsub

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.GetValidContractReqData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.bean.VipInfoData
import com.renvozo.library.mtsub.bean.VipInfoReqData
import com.renvozo.library.mtsub.callback.PayDialogCallback
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.facade.SubManager
import com.renvozo.library.mtsub.facade.config.SubSession

object MTSubSdk {

    var privacyControl = false
        private set

    fun init(application: Application, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        SubManager.init(application, channel, options)
        setAccessToken(options.accessToken)
        privacyControl = options.privacyControl
    }

    fun setPrivacyControl(control: Boolean) {
        privacyControl = control
    }

    fun setGid(gid: String) = SubSession.setGid(gid)

    fun setAccessToken(token: String?) = SubRequest.setAccessToken(token)

    fun setPayDialogCallback(callback: PayDialogCallback) = SubManager.setPayDialogCallback(callback)

    fun fetchEntranceProducts(request: EntranceProductReqData, callback: RequestCallback<ProductListData>) =
        SubManager.fetchEntranceProducts(request, callback)

    fun fetchProductList(request: ProductListReqData, callback: RequestCallback<ProductListData>) =
        SubManager.fetchProductList(request, callback)

    fun fetchRightsList(request: RightsListReqData, callback: RequestCallback<RightsListData>) =
        SubManager.fetchRightsList(request, callback)

    fun fetchValidContract(request: GetValidContractReqData, callback: RequestCallback<GetValidContractData>) =
        SubManager.fetchValidContract(request, callback)

    fun fetchVipInfo(request: VipInfoReqData, callback: RequestCallback<VipInfoData>) =
        SubManager.fetchVipInfo(request, callback)

    fun startPay(activity: FragmentActivity, request: TransactionCreateReqData, callback: RequestCallback<PayInfoData>) =
        SubManager.startPay(activity, request, callback)
}
