package com.renvozo.library.mtsub.facade

import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.bean.VipInfoData
import com.renvozo.library.mtsub.bean.VipInfoReqData
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.core.net.SubscriptionServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SubManagerTest {

    private class Result<T> : RequestCallback<T> {
        var data: T? = null
        var error: ErrorData? = null
        override fun onError(errorData: ErrorData) { error = errorData }
        override fun onSuccess(data: T) { this.data = data }
        fun await(): Result<T> {
            repeat(100) {
                ShadowLooper.idleMainLooper()
                if (data != null || error != null) return this
                Thread.sleep(10)
            }
            return this
        }
    }

    @Test
    fun listsGivenProductsAnswersNotVipAndPaysOnlyWhenApproved() {
        val app = RuntimeEnvironment.getApplication()
        SubManager.init(app, MTSubAppOptions.Channel.DEFAULT, MTSubAppOptions.Builder().build())
        SubscriptionServerStandIn.reset()
        SubscriptionServerStandIn.setProducts(listOf(ProductListData.ListData(product_id = "p1", product_type = 2)))

        val products = Result<ProductListData>().also { SubManager.fetchProductList(ProductListReqData(1), it) }.await()
        assertEquals("p1", products.data!!.data.single().product_id)
        val vip = Result<VipInfoData>().also { SubManager.fetchVipInfo(VipInfoReqData(1, 2, 1, "u1"), it) }.await()
        assertFalse(vip.data!!.is_vip)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val unpaid = Result<PayInfoData>().also { SubManager.startPay(activity, TransactionCreateReqData("p1", 1, "u1", 2), it) }.await()
        assertEquals("21", unpaid.error!!.error_code)

        SubscriptionServerStandIn.approveNextPayment()
        val paid = Result<PayInfoData>().also { SubManager.startPay(activity, TransactionCreateReqData("p1", 1, "u1", 2), it) }.await()
        assertEquals("p1", paid.data!!.product_id)
        val vipAfter = Result<VipInfoData>().also { SubManager.fetchVipInfo(VipInfoReqData(1, 2, 1, "u1"), it) }.await()
        assertEquals(true, vipAfter.data!!.is_vip)
    }
}
