/*
 * Room row describing one captured photo, video or title entry, told apart by type, with its path,
 * time, camera name and orientation. Width, height and duration stay at -1 until they are set
 * later. artColorInfo is ignored by Room and attached only in memory, while materialId is the
 * column added by the 3→4 migration.
 */
package com.renvozo.chic.room.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "ChicConfirmInfo")
class ChicConfirmInfo(
    @PrimaryKey(autoGenerate = true)
    val id: Long?,
    val path: String,
    val type: Int,
    val time: Long,
    val cameraName: String,
    val orientation: Int) {

    var width: Int = -1
    var height: Int = -1
    var duration: Long = -1

    @Ignore
    var artColorInfo: ArtColorInfo? = null
    var materialId: String? = null

    val isVideo: Boolean
        get() {
            return type == TYPE_VIDEO
        }

    /**
     * If the size is still -1 by -1, this reports false.
     */
    val isHorizontal
        get() = width > height

    companion object {
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
        const val TYPE_TITLE = 2
        /**
         * This is declared inside the companion, so it resolves only where companion members are
         * in scope.
         */
        val ChicConfirmInfo.isTitle get() = type == TYPE_TITLE

        /**
         * This map is shared by every instance in the process and is never stored in the database.
         */
        val bgColorMap = mutableMapOf<String, Int>()
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    override fun toString(): String {
        return "ChicConfirmInfo id=$id path=$path type=$type time$time cameraName=$cameraName orientation=$orientation height=$height width=$width"
    }
}
