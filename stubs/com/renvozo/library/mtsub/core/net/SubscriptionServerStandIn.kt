// Stand-in for the subscription server, answering the SDK's calls in process: it lists the products it was given (else
// those in the file that the setting chic.sub.products names, a product list as the server sends it), answers not VIP, and a payment succeeds only after a test's own approveNextPayment.
package com.renvozo.library.mtsub.core.net

import com.google.gson.Gson
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.VipInfoData
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.File

object SubscriptionServerStandIn : Interceptor {

    private val gson = Gson()
    private var products: List<ProductListData.ListData>? = null
    private val transactions = HashMap<String, ProductListData.ListData>()
    private val paidTransactions = HashSet<String>()
    private val boughtProducts = ArrayList<ProductListData.ListData>()
    private var approvedPayments = 0
    private var nextRefusal: String? = null

    /** The products the server offers, for every entrance. */
    @Synchronized
    fun setProducts(list: List<ProductListData.ListData>) {
        products = list.toList()
    }

    /** Lets the next payment go through; only a test calls this. */
    @Synchronized
    fun approveNextPayment() {
        approvedPayments++
    }

    /** The store refuses the next payment with this error code (e.g. 22, still being processed); only a test calls this. */
    @Synchronized
    fun refuseNextPayment(errorCode: String) {
        nextRefusal = errorCode
    }

    /** Forgets products, orders and payments. */
    @Synchronized
    fun reset() {
        products = null
        transactions.clear()
        paidTransactions.clear()
        boughtProducts.clear()
        approvedPayments = 0
        nextRefusal = null
    }

    /** Pays the order: null when a payment was approved, else the store's error code (21, not paid, unless a refusal was set). */
    @Synchronized
    fun pay(transactionId: String): String? {
        val refusal = nextRefusal?.also { nextRefusal = null }
        val product = transactions[transactionId] ?: return refusal ?: "21"
        if (refusal != null || approvedPayments <= 0) return refusal ?: "21"
        approvedPayments--
        paidTransactions.add(transactionId)
        boughtProducts.add(product)
        return null
    }

    /** The products a test gave, else those of the file that the setting chic.sub.products names, else none. */
    private fun offered(): List<ProductListData.ListData> = products ?: System.getProperty("chic.sub.products")
        ?.let { gson.fromJson(File(it).readText(), ProductListData::class.java).data }.orEmpty()

    @Synchronized
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url()
        val data: Any? = when (url.encodedPath()) {
            "/v2/entrance/products.json", "/v2/product/list.json" -> ProductListData(offered())
            "/v2/user/vip_info.json" -> VipInfoData(is_vip = boughtProducts.any { it.product_type == 1 || it.product_type == 2 })
            "/v2/user/rights_list.json" -> RightsListData(boughtProducts.map { RightsListData.ListData(it.product_id) })
            "/v2/contract/sub/get_valid_contract.json" ->
                GetValidContractData(boughtProducts.filter { it.product_type == 2 }.map { GetValidContractData.ContractData(it.product_id) })
            "/v2/transaction/create.json" -> {
                val product = offered().find { it.product_id == url.queryParameter("product_id") }
                if (product == null) null else {
                    val id = "T" + (transactions.size + 1)
                    transactions[id] = product
                    PayInfoData(id, product.product_id)
                }
            }
            "/v2/transaction/progress_check.json" ->
                ProgressCheckData(if (url.queryParameter("transaction_id") in paidTransactions) 1 else 0)
            "/v2/transaction/transfer_data.json" -> emptyMap<String, String>()
            else -> return answer(request, 404, """{"code":1,"error_code":"404","message":"no such api"}""")
        }
        val body = if (data == null) """{"code":1,"error_code":"10","message":"no such product"}"""
        else """{"code":0,"data":${gson.toJson(data)}}"""
        return answer(request, 200, body)
    }

    private fun answer(request: okhttp3.Request, code: Int, body: String) = Response.Builder()
        .request(request)
        .protocol(Protocol.HTTP_1_1)
        .code(code)
        .message(if (code == 200) "OK" else "Not Found")
        .body(ResponseBody.create(MediaType.parse("application/json"), body))
        .build()
}
