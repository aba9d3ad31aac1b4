/*
 * Declares two framework endpoints as a Retrofit interface. Its companion holds the implementation
 * created from CommonRetrofit and two suspend helpers that call it and push the results into app
 * state. Both helpers catch every Exception and only print it, so callers never see network or
 * parsing errors.
 */
package com.renvozo.chic.net

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.bean.BaseConfigResponse
import com.renvozo.chic.bean.FreeVipResponse
import com.renvozo.chic.data.resp.BaseJsonResp
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleSubscribesApi
import com.renvozo.chic.utils.prefs.AppPrefs
import retrofit2.http.GET

interface FrameworkApi {
    @GET("/v2/base/config")
    suspend fun getBaseConfig(): BaseJsonResp<BaseConfigResponse>

    @GET("/v2/vip/limit_free_vip.json")
    suspend fun requestLimitFreeVip() : BaseJsonResp<FreeVipResponse>

    companion object {
        val frameworkApi: FrameworkApi by lazy {
            CommonRetrofit.retrofit.create(
                FrameworkApi::class.java
            )
        }

        /**
         * 当前领取成功标记
         */
        private var freeVipClaimed = false

        suspend fun getLimitFreeVip() {
            // 已经领取过，或者用谷歌渠道，的不请求接口
            if (freeVipClaimed || AppSwitches.isGoogleChannel) {
                return
            }
            try {
                val result = frameworkApi.requestLimitFreeVip()
                val vipResponse = result.response ?: return
                freeVipClaimed = true
                LotusServices.getService(ModuleSubscribesApi::class.java)
                    .updateFreeVipInfo(vipResponse.isFreeVip(), vipResponse.invalidTime, vipResponse.title)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        suspend fun loadAppConfig() {
            try {
                val result = frameworkApi.getBaseConfig()
                // A missing response or appConfig ends the call with no changes. Each switch below
                // is written only when present, so an absent one keeps its stored value.
                val appConfig = result.response?.appConfig ?: return

                appConfig.privateLetterSwitch?.let {
                    AppPrefs.isPrivateLetterSwitch = it.value
                }
                appConfig.newUserGuide?.let {
                    AppPrefs.isNewUserGuideSwitch = it.value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
