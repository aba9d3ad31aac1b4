/*
 * Builds ArtColorInfo records from a color array and links stored records to ChicConfirmInfo
 * items. Loading reads all stored color records once from the database. It then matches them to
 * confirm items by id.
 */
package com.renvozo.chic.art.helper

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ArtColorInfo
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.util.Debug.Debug
import kotlin.random.Random

object ArtColorInfoHelper {

    /**
     * The color index is random in [0, colorArray.size), so three colors give 0, 1 or 2. An empty
     * array makes Random.nextInt(0, 0) throw.
     */
    fun createArtColorInfo(id: Long, colorArray: IntArray): ArtColorInfo {
        val colorString = ArtColorInfo.convertColorsArrayToString(colorArray)
        if (AppSwitches.isDebugBuild) Debug.c("ArtColorInfoHelper colorString=$colorString")
        //随机选取一个颜色下标
        val index = Random.nextInt(0, colorArray.size)
        return ArtColorInfo(null, id, colorString, index)
    }

    suspend fun loadArtColorInfo(confirmInfos: List<ChicConfirmInfo>?) {
        // A null or empty list returns before any database query.
        if (confirmInfos == null || confirmInfos.isEmpty()) return
        val colorInfos = ChicDB.db.artColorInfoDao().getAllColors()
        // 匹配到多个时以最后一个为准
        for (confirmInfo in confirmInfos) {
            for (colorInfo in colorInfos) {
                if (confirmInfo.id == colorInfo.confirmInfoId) {
                    confirmInfo.artColorInfo = colorInfo
                }
            }
        }
    }
}
