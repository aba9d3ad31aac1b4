/*
 * Wraps the Room DAO for confirm records and caches the last list loaded for a camera. Every
 * method is suspend, so callers must run them inside a coroutine.
 */
package com.renvozo.chic.basecamera.viewmodel

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo

object ChicConfirmInfoModel {

    private var chicConfirmInfoList: MutableList<ChicConfirmInfo> = mutableListOf()

    suspend fun loadChicConfirmInfoList(cameraConfig: ChicCameraConfig): MutableList<ChicConfirmInfo> {
        // Replaces the cached list with every record stored under the camera's name.
        chicConfirmInfoList = ChicDB.db.chicConfirmInfoDao().getByCameraName(cameraConfig.cameraName).toMutableList()

        // For online cameras, removes each record whose materialId differs from the shop
        // material's id, which is compared as null when shopMaterial is null.
        if (cameraConfig.isOnlineCamera()) {
            val listToRemove = mutableListOf<ChicConfirmInfo>()
            chicConfirmInfoList.forEach {
                if (it.materialId != cameraConfig.shopMaterial?.materialId) {
                    listToRemove.add(it)
                }
            }
            chicConfirmInfoList.removeAll(listToRemove)
        }

        // Returns the cached list itself, so changes made by the caller also change the cache.
        return chicConfirmInfoList
    }

    suspend fun deleteChicConfirmInfo(chicConfirmInfo: ChicConfirmInfo) {
        ChicDB.db.chicConfirmInfoDao().deleteInfo(chicConfirmInfo)
    }


    suspend fun insertChicConfirmInfo(chicConfirmInfo: ChicConfirmInfo): ChicConfirmInfo {
        ChicDB.db.chicConfirmInfoDao().insertAll(chicConfirmInfo)
        // Reads the row back by path to return the stored version; the !! throws if no row with
        // that path is found.
        return ChicDB.db.chicConfirmInfoDao().getByPath(chicConfirmInfo.path)!!
    }

    suspend fun updateChicConfirmInfo(chicConfirmInfo: ChicConfirmInfo) {
        ChicDB.db.chicConfirmInfoDao().updateInfo(chicConfirmInfo)
    }

    suspend fun queryAllChicConfirmInfo(): List<ChicConfirmInfo> {
        return ChicDB.db.chicConfirmInfoDao().getAllInfos()
    }

}
