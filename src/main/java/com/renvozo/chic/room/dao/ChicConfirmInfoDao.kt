/*
 * Data access for ChicConfirmInfo records. The lookups by camera name and by path are blocking
 * calls, the rest suspend, and the path lookup gives null when nothing matches.
 */
package com.renvozo.chic.room.dao

import com.renvozo.chic.room.entity.ChicConfirmInfo

interface ChicConfirmInfoDao {
    suspend fun deleteInfo(chicConfirmInfo: ChicConfirmInfo)

    fun getByCameraName(name: String): List<ChicConfirmInfo>

    fun getByPath(path: String): ChicConfirmInfo?

    suspend fun getAllInfos(): List<ChicConfirmInfo>

    suspend fun insertAll(vararg infos: ChicConfirmInfo)

    suspend fun updateInfo(chicConfirmInfo: ChicConfirmInfo)
}
