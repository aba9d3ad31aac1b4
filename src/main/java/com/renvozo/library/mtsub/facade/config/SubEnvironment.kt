/*
 * Holds process-wide settings that SubManager.init writes: the app context, the API environment
 * and the Google-channel flag. It also holds the pay type that SegmentTracer adds to its reports.
 * Each value stays until it is overwritten.
 */
package com.renvozo.library.mtsub.facade.config

import android.content.Context
import com.renvozo.library.mtsub.MTSubAppOptions.ApiEnvironment

internal object SubEnvironment {

    private var mContext: Context? = null

    /**
     * Stays empty until setPayType is called; SegmentTracer reads it when building pay and error
     * reports.
     */
    private var payType: String = ""

    private var environment = ApiEnvironment.ONLINE

    fun setEnvironment(environment: ApiEnvironment) {
        SubEnvironment.environment = environment
    }

    /**
     * environment 为 ONLINE 时为正式环境，否则为测试环境
     */
    fun getEnvironment(): ApiEnvironment {
        return environment
    }

    fun setAppContext(context: Context?) {
        mContext = context
    }

    fun getAppContext(): Context? {
        return mContext
    }

    /**
     * 是否 google 渠道
     */
    var googleChannel = false

    // 标记上报订阅数据的支付渠道
    fun getPayType(): String {
        return payType
    }

    fun setPayType(payType: String) {
        SubEnvironment.payType = payType
    }

}
