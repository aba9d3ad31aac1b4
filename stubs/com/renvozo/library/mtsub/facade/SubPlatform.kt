// Stand-in for the billing SDK's pay-channel interface, which a pay module loaded by name implements.
package com.renvozo.library.mtsub.facade

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.callback.PayDialogCallback
import com.renvozo.library.mtsub.callback.RequestCallback

internal interface SubPlatform {
    fun init(context: Context, environment: MTSubAppOptions.ApiEnvironment)

    fun fetchEntranceProducts(request: EntranceProductReqData, callback: RequestCallback<ProductListData>)

    fun fetchProductList(request: ProductListReqData, callback: RequestCallback<ProductListData>)

    fun fetchRightsList(request: RightsListReqData, callback: RequestCallback<RightsListData>)

    fun startPay(activity: FragmentActivity, request: TransactionCreateReqData, callback: RequestCallback<PayInfoData>)

    fun setPayDialogCallback(callback: PayDialogCallback)
}
