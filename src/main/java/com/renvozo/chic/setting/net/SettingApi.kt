/*
 * Declares the settings module's Retrofit endpoints for the private letter list, marking letters
 * read and the unread count, with a lazily created shared client in the companion.
 * updateMessageRead fires a read update in the background without returning its result.
 */
package com.renvozo.chic.setting.net

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.data.resp.BaseJsonResp
import com.renvozo.chic.net.CommonRetrofit
import com.renvozo.chic.setting.bean.PrivateLetterResp
import com.renvozo.chic.setting.bean.PrivateLetterUpdateResp
import com.renvozo.chic.setting.bean.UnreadLetterResp
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 设置模块需要的的接口
 */
interface SettingApi {

    // 消息Api
    companion object {

        /**
         * Created on first access through the shared Retrofit instance and reused afterwards.
         */
        val settingApi: SettingApi by lazy {
            CommonRetrofit.retrofit.create(SettingApi::class.java)
        }

        fun updateMessageRead() {
            CoroutineScopes.getIoScope().launch {
                // Sends the fixed id "-1" with status 2, the same status the exposure report uses.
                val response = settingApi.updatePrivateLetter("-1", 2)
                // The result is only logged, and only when this flag is on; callers get nothing
                // back.
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("SettingApi", "updateMessageRead result=${response.isSuccess()} msg=${response.meta?.msg}")
                }
            }
        }
    }

    /** 消息列表*/
    @GET("/v2/msg/private_letter_list.json")
    suspend fun getPrivateLetterList(@Query("msg_id") messageId: Int, @Query("limit") limit: Int): BaseJsonResp<PrivateLetterResp>

    /** 消息已读*/
    @FormUrlEncoded
    @POST("/v2/msg/private_letter_update.json")
    suspend fun updatePrivateLetter(@Field("msg_id") messageId: String, @Field("read_status") status: Int): BaseJsonResp<PrivateLetterUpdateResp>

    /** 未读消息数量*/
    @GET("/v2/msg/private_letter_unread_num.json")
    suspend fun getUnreadLetterCount(): BaseJsonResp<UnreadLetterResp>

}
