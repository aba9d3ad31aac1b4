// Stand-in for the billing SDK's request and answer beans (com.renvozo.library.mtsub.bean), fields as its callers use them.
package com.renvozo.library.mtsub.bean

class ErrorData(var error_code: String = "", var message: String = "")

class EntranceProductReqData(val app_id: Long, val entrance_id: String) {
    var platform: Int = 1
}

class ProductListReqData(val app_id: Long) {
    var platform: Int = 1
    var supplier_id: Int = -1
    var product_type: Int = -1
    var member_type: Int = -1
    var uid: String = ""
    var country_code: String = ""
}

class RightsListReqData(val app_id: Long, val account_type: Int, val account_id: String) {
    var platform: Int = 1
    var type: Int = -1
    var merchant: String = ""
    var category: String = ""
    var page: Int = -1
    var count: Int = -1
}

class GetValidContractReqData(val app_id: Long, val account_type: Int, val account_id: String) {
    var platform: Int = 1
}

class VipInfoReqData(val app_id: Long, val commodity_id: Int, val account_type: Int, val account_id: String)

class TransactionCreateReqData(
    val product_id: String,
    val buyer_type: Int,
    var buyer_id: String,
    val product_type: Int,
) {
    var app_id: Long = 0
    var platform: Int = 1
    var promotion_id: Long = -1L
    var transfer_id: String = ""
}

class ProgressCheckReqData(val transaction_type: Int, val transaction_id: String)

class TransferData(val base_data: String, val business_data: String, val big_data: String)

class EventData(val event_id: String, val code: Int, val args: HashMap<String, String> = HashMap()) {
    var error_code: String = ""
    var message: String = ""
}

class ProductListData(val data: List<ListData> = emptyList()) {

    class Price(val money_symbol: String = "", val price: Long = 0)

    class Duration(val duration: Int = 0)

    class PromotionData(
        val promotion_id: Long = -1L,
        val promotion_type: Int = 0,
        val promotion_duration: Duration? = null,
        val promotion_price: Price? = null,
    )

    class ListData(
        val product_id: String = "",
        val product_type: Int = 0,
        val sub_period: Int = 0,
        val product_price: Price? = null,
        val promotion_banner: String? = null,
        val promotions: List<PromotionData>? = null,
    )
}

class VipInfoData(var is_vip: Boolean = false, var valid_time: Long = 0)

class RightsListData(val data: List<ListData> = emptyList()) {
    class ListData(val ref_id: String = "")
}

class GetValidContractData(val data: List<ContractData>? = null) {
    class ContractData(val product_id: String = "")
}

class PayInfoData(val transaction_id: String = "", val product_id: String = "")

class ProgressCheckData(val transaction_status: Int = 0)
