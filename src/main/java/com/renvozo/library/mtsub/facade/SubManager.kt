/*
 * Routes subscription requests to a platform implementation chosen by channel. init must run
 * first: it fills SubEnvironment, sets up SkyWalkingFacade and SubRequest, then creates the
 * platform classes by reflection. Under Channel.ALL both platforms are created and each request
 * picks one by its platform id; for the other channels one platform is fixed at init. Contract,
 * VIP and progress queries skip the platforms and go straight to their request classes. Platform
 * calls made while no platform is set do nothing.
 */
package com.renvozo.library.mtsub.facade

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtskywalking.SkyWalkingFacade
import com.renvozo.library.mtskywalking.config.SkyWalkingOptions
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.MTSubAppOptions.ApiEnvironment
import com.renvozo.library.mtsub.MTSubAppOptions.Channel
import com.renvozo.library.mtsub.callback.PayDialogCallback
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.GetValidContractReqData
import com.renvozo.library.mtsub.bean.PayInfoData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListReqData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.ProgressCheckReqData
import com.renvozo.library.mtsub.bean.RightsListData
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.bean.VipInfoData
import com.renvozo.library.mtsub.bean.VipInfoReqData
import com.renvozo.library.mtsub.core.api.ProgressCheckRequest
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.api.ValidContractRequest
import com.renvozo.library.mtsub.core.api.VipInfoRequest
import com.renvozo.library.mtsub.core.exception.UndefinedChannelException
import com.renvozo.library.mtsub.facade.config.SubEnvironment

internal object SubManager {
    /**
     * flavor选择
     */
    private var platform: SubPlatform? = null
    /**
     * Filled only under Channel.ALL; selectPlatform chooses between this and ownPlatform.
     */
    private var googlePlatform: SubPlatform? = null
    private var ownPlatform: SubPlatform? = null

    /**
     * 获取上次配置的渠道
     */
    var channel = Channel.DEFAULT
        private set

    private var environment = ApiEnvironment.ONLINE

    /**
     * 选择渠道（1 为自有渠道，3 为 Google 渠道）
     */
    private fun selectPlatform(platformId: Int) {
        // For GOOGLE or DEFAULT the id is ignored and the platform from init stays. Under ALL, id
        // 3 selects googlePlatform, while an id such as 2 returns early and keeps the platform
        // chosen by the previous request, which is null if there was none.
        if (channel == Channel.ALL) {
            platform = when (platformId) {
                1 -> ownPlatform
                3 -> googlePlatform
                else -> return
            }
        }
    }


    fun fetchEntranceProducts(
        request: EntranceProductReqData,
        callback: RequestCallback<ProductListData>
    ) {
        selectPlatform(request.platform)
        platform?.fetchEntranceProducts(request, callback)
    }

    fun fetchProductList(
        request: ProductListReqData,
        callback: RequestCallback<ProductListData>
    ) {
        selectPlatform(request.platform)
        platform?.fetchProductList(request, callback)
    }

    fun fetchRightsList(request: RightsListReqData, callback: RequestCallback<RightsListData>) {
        selectPlatform(request.platform)
        platform?.fetchRightsList(request, callback)
    }

    /**
     * Does not go through a platform, so it behaves the same for every channel.
     */
    fun fetchValidContract(
        validContractReqData: GetValidContractReqData,
        callback: RequestCallback<GetValidContractData>
    ) {
        ValidContractRequest(validContractReqData)
            .execute(callback, GetValidContractData::class.java)
    }

    fun fetchVipInfo(
        request: VipInfoReqData,
        callback: RequestCallback<VipInfoData>
    ) {
        VipInfoRequest(request)
            .execute(callback, VipInfoData::class.java)
    }


    fun init(context: Context, channel: Channel, options: MTSubAppOptions) {

        SubEnvironment.setAppContext(context)

        // True only for GOOGLE; under ALL this flag stays false even though Google Play is loaded.
        SubEnvironment.googleChannel = channel == Channel.GOOGLE

        SubEnvironment.setEnvironment(options.environment)

        this.channel = channel
        // Any environment other than ONLINE puts SkyWalking in debug mode; this is separate from
        // options.debug, which goes to SubRequest.
        val debug = options.environment != ApiEnvironment.ONLINE

        // Requires applicationContext to be an Application; any other type fails the cast here.
        val application = context.applicationContext as Application
        SkyWalkingFacade.init(
            application,
            SkyWalkingOptions.Builder().apply { setDebug(debug) }.build()
        )
        //初始化配置
        SubRequest.setAppId(options.appId)
        SubRequest.setDebug(options.debug)

        try {
            when (channel) {
                Channel.ALL -> {
                    // Under ALL both implementations are created and initialised, own first, and
                    // platform stays null until a request selects one.
                    val ownClass = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic")
                    ownPlatform = ownClass.newInstance() as SubPlatform
                    ownPlatform?.init(context, options.environment)

                    val googleClass = Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic")
                    googlePlatform = googleClass.newInstance() as SubPlatform
                    googlePlatform?.init(context, options.environment)
                }
                Channel.GOOGLE -> {
                    // Under GOOGLE only the Google Play implementation is created, so ownPlatform
                    // and googlePlatform stay null.
                    platform =
                        Class.forName("com.renvozo.mtgplaysub.MTGPlaySubLogic").newInstance() as SubPlatform
                    platform?.init(context, options.environment)
                }
                Channel.DEFAULT -> {
                    platform =
                        Class.forName("com.renvozo.mtsubown.MTOwnSubLogic").newInstance() as SubPlatform
                    platform?.init(context, options.environment)
                }
            }
        } catch (e: NullPointerException) {
            // 空指针代表没有该渠道，抛出异常
            throw UndefinedChannelException("")
        }
    }

    /**
     * 发起支付
     */
    fun startPay(
        activity: FragmentActivity,
        request: TransactionCreateReqData,
        callback: RequestCallback<PayInfoData>
    ) {
        // The pay segment is bound before a platform is chosen, so it opens even when no platform
        // handles the request. It uses the current shared trace key, not a new one.
        SegmentTracer.beginSegment("segment_key_pay", "发起购买")
        selectPlatform(request.platform)
        platform?.startPay(activity, request, callback)
    }

    fun fetchProgressCheck(
        request: ProgressCheckReqData,
        callback: RequestCallback<ProgressCheckData>
    ) {
        ProgressCheckRequest(request)
            .execute(callback, ProgressCheckData::class.java)
    }

    /**
     * Goes only to the platform selected now. Under ALL that is whichever platform the last
     * request picked; before any request it is null and the callback is dropped.
     */
    fun setPayDialogCallback(payDialogCallback: PayDialogCallback) {
        platform?.setPayDialogCallback(payDialogCallback)
    }

}
