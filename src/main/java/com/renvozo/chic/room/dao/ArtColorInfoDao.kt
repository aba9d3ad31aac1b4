/*
 * Data access for stored ArtColorInfo rows: read all, insert several at once, update one and
 * delete one.
 */
package com.renvozo.chic.room.dao

import com.renvozo.chic.room.entity.ArtColorInfo

/**
 * Every method suspends.
 */
interface ArtColorInfoDao {
    suspend fun deleteColor(artColorInfo: ArtColorInfo)

    suspend fun getAllColors(): List<ArtColorInfo>

    suspend fun insertAll(vararg colorInfos: ArtColorInfo)

    suspend fun updateColor(artColorInfo: ArtColorInfo)
}
