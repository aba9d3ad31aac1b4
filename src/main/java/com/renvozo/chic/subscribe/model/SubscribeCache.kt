/*
 * Keeps subscription state in memory for the process: VIP info, rights, product lists overall and
 * per entrance, and the valid-contract result, plus flags telling callers when to reload them.
 * Status checks consult AppSwitches.subscribeType first, then the flag from updateStatus, then the
 * cached VIP info. onSubscribeSuccess patches the cache locally, marks VIP info and rights stale
 * and opens a 4-second debounce window, while clear drops cached data; each write to VIP state
 * recomputes VipPrefs.isNewUser from isVipExpired.
 */
package com.renvozo.chic.subscribe.model

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.subscribe.helper.SubscribeStats
import com.renvozo.chic.utils.ValueUtils
import com.renvozo.chic.utils.prefs.VipPrefs
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.VipInfoData
import java.util.concurrent.ConcurrentHashMap

// 内存缓存
object SubscribeCache {
    private var vipInfo: VipInfoData? = null
    private var rightsList: RightsListData? = null
    private var productList: ProductListData? = null
    private var validContract: GetValidContractData? = null

    private var loading = false
    private var vipInfoStale = false
    private var rightsStale = false

    private var message: String? = null
    private var status: Int? = -1
    /**
     * Concurrent map keyed by entrance ID; callers may add entries but cannot replace the map, and
     * onSubscribeSuccess and clear empty it.
     */
    var productsByEntrance: MutableMap<String, ProductListData> = ConcurrentHashMap()
        private set

    // 订阅成功后的防抖截止时间
    private var debounceUntil: Long = -1L

    /**
     * 接口回调的订阅状态
     */
    private var vipFlag: Boolean? = false

    fun getMessage() = message

    fun getStatus() = status

    fun isLoading() = loading

    fun getProductList() = productList

    fun getDebounceDelay() =
        if (debounceUntil != -1L && System.currentTimeMillis() <= debounceUntil) {
            (debounceUntil - System.currentTimeMillis()).coerceAtMost(4000L)
        } else 0L

    fun getRightsList() = rightsList

    fun getEntranceProducts(entranceId: String): List<SubscribeData> {
        val subscribeDataList = mutableListOf<SubscribeData>()
        productsByEntrance[entranceId]?.data?.forEach subscribe@{
            // Caps the result at three; return@subscribe only skips an element, so the loop still
            // walks the rest. An uncached entrance yields an empty list.
            if (subscribeDataList.size >= 3) return@subscribe
            subscribeDataList.add(SubscribeData(it))
        }
        return subscribeDataList
    }

    fun getVipInfo() = vipInfo

    fun hasRight(material: String?) =
        material.isNullOrEmpty() || rightsList?.data?.any { right ->
            ValueUtils.equalsNonEmpty(right.ref_id, material)
        } ?: false

    fun hasProductsFor(entranceId: String?) =
        entranceId != null && productsByEntrance[entranceId] != null

    fun isVipExpired(): Boolean {
        // Order: subscribeType 4 forces expired, a true status flag means not expired, no cached
        // info counts as expired, otherwise expired only when not VIP and valid_time is 0.
        val subType = AppSwitches.subscribeType
        if (subType == 4) return true
        if (vipFlag == true) return false
        val valid = vipInfo ?: return true
        return !valid.is_vip && valid.valid_time == 0L
    }

    fun hasValidContract(): Boolean {
        return isVipUser() && !validContract?.data.isNullOrEmpty()
    }

    fun isVipUser(): Boolean {
        val subType = AppSwitches.subscribeType
        // Types 2, 3, 4 and 1, 5, 6 decide outright; any other type falls through to the status
        // flag and then the cached is_vip.
        when (subType) {
            2, 3, 4 -> return false
            1, 5, 6 -> return true
        }
        if (vipFlag == true) return true
        val vipInfo = vipInfo ?: return false
        return vipInfo.is_vip
    }

    fun isPaidType(type: Int) = type == 1 || type == 2

    fun isPendingVip(): Boolean {
        val subType = AppSwitches.subscribeType
        if (subType == 6) {
            return true
        }
        // Pending means the status call reported true while the cached VIP info, or its absence,
        // does not show VIP yet.
        if (vipFlag == true && vipInfo?.is_vip != true) {
            return true
        }
        return false
    }

    fun isTrialExpiring(): Boolean {
        val subType = AppSwitches.subscribeType
        if (subType == 2) {
            return true
        }
        val valid = vipInfo ?: return false
        return !valid.is_vip && valid.valid_time > 0L
    }

    fun isProductListStale() = productList == null || loading

    fun isRightsStale() = rightsList == null || rightsStale || loading

    fun isContractStale() = if (!isVipUser()) false else validContract == null || hasValidContract() || loading

    fun isVipInfoStale() = vipInfo == null || vipInfoStale || loading

    fun clear() {
        vipInfo = null
        rightsList = null
        productList = null
        validContract = null
        productsByEntrance.clear()
        VipPrefs.isNewUser = isVipExpired()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun updateStatus(status: Boolean?, statusCode: Int?, message: String?) {
        this.vipFlag = status
        this.status = statusCode
        this.message = message
        VipPrefs.isNewUser = isVipExpired()
        if (isPendingVip()) {
            SubscribeStats.logFreeTrialClick()
        }
    }

    fun setProductList(productList: ProductListData?) {
        this.productList = productList
    }

    fun setVipInfo(vipInfo: VipInfoData) {
        this.vipInfo = vipInfo
        // Dropping the contract makes isContractStale true for VIP users, so it is fetched again
        // for the new VIP info.
        this.validContract = null
        this.vipInfoStale = false
        VipPrefs.isNewUser = isVipExpired()
    }

    fun setValidContract(validContract: GetValidContractData?) {
        this.validContract = validContract
    }

    fun setRightsList(rightsListData: RightsListData) {
        rightsList = rightsListData
        rightsStale = false
    }

    fun findProduct(productId: String, data: ProductListData?): ProductListData.ListData? {
        return data?.data?.find { product ->
            ValueUtils.equalsNonEmpty(productId, product.product_id)
        }
    }

    fun onSubscribeSuccess(subscribeResultData: SubscribeState) {
        val productData = subscribeResultData.subscribeData.productData
        if (productData != null) {
            // Types 1 and 2 flip is_vip on the cached info in place; other products append their
            // permission ID to the cached rights, and nothing changes when that list or the ID is
            // absent.
            if (isPaidType(productData.product_type)) {
                getVipInfo()?.is_vip = true
            } else {
                // 非订阅类商品：手动添加对应权益到缓存
                subscribeResultData.subscribeData.dialogStyle?.payPermissionId?.let { permId ->
                    (getRightsList()?.data as MutableList<RightsListData.ListData>?)?.add(
                        RightsListData.ListData(ref_id = permId)
                    )
                }
            }
        }
        // Local patches are provisional, so VIP info and rights are marked for reload and
        // per-entrance products are dropped.
        vipInfoStale = true
        rightsStale = true
        debounceUntil = System.currentTimeMillis() + 4000L
        loading = false
        productsByEntrance.clear()
    }
}
