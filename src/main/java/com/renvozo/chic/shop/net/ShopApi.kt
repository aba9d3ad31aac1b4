/*
 * Fetches the shop material catalogue over Retrofit and merges it into the local Room tables.
 * loadOnlineData calls getShopMaterialResp with the last saved update time, stores the new update
 * time and hands the body to writeToDB. writeToDB keeps download state from stored rows, marks
 * rows missing from the response as disabled, rewrites materials, media and config, and posts a
 * BooleanFlag on EventBus. Failures are printed or rethrown depending on
 * AppSwitches.isApiExceptionEnabled.
 */
package com.renvozo.chic.shop.net

import android.util.AndroidRuntimeException
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.data.resp.BaseJsonResp
import com.renvozo.chic.downloader.group.GroupDownloader
import com.renvozo.chic.empty.BooleanFlag
import com.renvozo.chic.net.CommonRetrofit
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ShopMedia
import com.renvozo.chic.shop.bean.ShopMaterialResp
import com.renvozo.chic.utils.UpdateTimeHelper
import com.renvozo.chic.utils.prefs.RequestPrefs
import org.greenrobot.eventbus.EventBus
import retrofit2.http.GET
import retrofit2.http.Query

interface ShopApi {
    @GET("/v2/material/shop_material.json")
    suspend fun getShopMaterialResp(
        @Query("update_time") updateTime: String = UpdateTimeHelper.getUpdateTime("API_SHOP_MATERIAL")
    ): BaseJsonResp<ShopMaterialResp>

    companion object {
        suspend fun loadOnlineData() {
            try {
                val resp = shopApi.getShopMaterialResp()
                // A missing body becomes an exception, so it takes the same catch path as network
                // errors and the update time is not saved.
                val response = resp.response ?: throw AndroidRuntimeException()
                UpdateTimeHelper.saveUpdateTime(response.updateTime.toString(), "API_SHOP_MATERIAL")
                writeToDB(response)
            } catch (e: Exception) {
                if (!AppSwitches.isApiExceptionEnabled) {
                    e.printStackTrace()
                } else {
                    throw e
                }
            }
        }

        private suspend fun writeToDB(resp: ShopMaterialResp) {
            // When the server reports nothing to update, BooleanFlag(false) is posted and no table
            // is touched.
            if (!resp.updateble) {
                EventBus.getDefault().post(BooleanFlag(false))
                return
            }
            val list = ArrayList<ShopMedia>()
            ChicDB.db.shopMaterialDao().getMaterials().toMutableList().apply stored@{
                // On the Google channel, chargeable materials are dropped and the rest have their
                // unlock and pay types forced to 0.
                val materials = if (AppSwitches.isGoogleChannel) {
                    resp.materialList?.filterNot {
                        it.isChargeBean
                    }?.map {
                        it.unlockType = 0
                        it.payType = 0
                        it
                    }?.toMutableList()
                } else {
                    resp.materialList
                }
                materials?.forEachIndexed { index, material ->
                    material.apply {
                        // Starts from the server zip version; the stored version replaces it below
                        // only for download state 1.
                        currentZipVersion = material.newZipVersion
                        this.index = index
                        shopMedia?.forEach {
                            it.materialId = this.materialId
                            list.add(it)
                        }
                        if (isNotEmpty()) {
                            run needCheck@{
                                // Example: stored A (state 1, zip 3) and B; response A (new zip 4)
                                // and C. A keeps zip 3 and its states, C is new, and B is left
                                // over.
                                this@stored.forEach {
                                    if (this.materialId == it.materialId) {
                                        this.local = it.local
                                        this.currentDownloadState = it.currentDownloadState
                                        this.newDownloadState = it.newDownloadState
                                        if (this.currentDownloadState != 1) {
                                            GroupDownloader.getInstance().cancel(this)
                                            this.currentDownloadState = 0
                                        } else {
                                            // State 1: keep the local zip version
                                            this.currentZipVersion = it.currentZipVersion
                                        }
                                        this.recentUseTime = it.recentUseTime
                                        this.albumStyle = it.albumStyle
                                        this.disable = false
                                        // Removing the match leaves only materials absent from the
                                        // response in the stored list. Returning right away ends
                                        // the iteration before the iterator's next call would
                                        // throw ConcurrentModificationException.
                                        this@stored.remove(it)
                                        return@needCheck
                                    }
                                }
                            }
                        } else if (this.materialId == "10008" || this.materialId == "com.renvozo.chic.nonconsume.10008") {
                            this.recentUseTime = System.currentTimeMillis()
                        }
                    }
                }
                // Leftovers, such as B in the example, are kept but disabled and appended after
                // the response materials, giving A, C, B.
                if (isNotEmpty()) {
                    this.forEach {
                        it.disable = true
                    }
                    materials?.apply { addAll(this@stored) }
                }
                materials?.apply {
                    ChicDB.db.shopMaterialDao().insertMaterials(this)
                    // The flag is set only when at least one material was written.
                    if (isNotEmpty()) {
                        RequestPrefs.hasShopMaterialData = true
                    }
                }
            }
            ChicDB.db.shopMaterialDao().clearMaterials()
            ChicDB.db.shopMaterialDao().insertMedia(list)
            resp.config?.apply {
                this.id = 1 // 强制赋值为1
                ChicDB.db.shopMaterialDao().saveConfig(this)
            }
            EventBus.getDefault().post(BooleanFlag())
        }

        // Created once, on first use, from the shared CommonRetrofit instance.
        val shopApi: ShopApi by lazy {
            CommonRetrofit.retrofit.create(ShopApi::class.java)
        }
    }
}
