package com.renvozo.chic.basecamera.viewmodel

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo

object ChicConfirmInfoModel {

    private var chicConfirmInfoList: MutableList<ChicConfirmInfo> = mutableListOf()

    suspend fun loadChicConfirmInfoList(cameraConfig: ChicCameraConfig): List<ChicConfirmInfo> {
        // Each load replaces the cached list.
        chicConfirmInfoList = ChicDB.getInstance().chicConfirmInfoDao().getByCameraName(cameraConfig.cameraName)

        // Online cameras keep only entries whose materialId equals the shop material's; with no
        // shop material, only entries with a null materialId remain.
        if (cameraConfig.isOnlineCamera) {
            val listToRemove = mutableListOf<ChicConfirmInfo>()
            chicConfirmInfoList.forEach {
                if (it.materialId != cameraConfig.shopMaterial?.materialId) {
                    listToRemove.add(it)
                }
            }
            chicConfirmInfoList.removeAll(listToRemove)
        }

        // Returns the cached mutable list itself, not a copy.
        return chicConfirmInfoList
    }

    suspend fun deleteChicConfirmInfo(chicConfirmInfo: ChicConfirmInfo) {
        ChicDB.getInstance().chicConfirmInfoDao().deleteInfo(chicConfirmInfo)
    }


    suspend fun insertChicConfirmInfo(chicConfirmInfo: ChicConfirmInfo): ChicConfirmInfo {
        ChicDB.getInstance().chicConfirmInfoDao().insertAll(chicConfirmInfo)
        // Relies on path identifying a single stored row.
        return ChicDB.getInstance().chicConfirmInfoDao().getByPath(chicConfirmInfo.path)
    }

    suspend fun queryAllChicConfirmInfo(): List<ChicConfirmInfo> {
        return ChicDB.getInstance().chicConfirmInfoDao().getAllInfos()
    }

}
