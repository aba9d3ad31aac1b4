/*
 * Room row linking a confirm entry to a comma-separated list of colors and a chosen position in
 * that list. colorsList parses colorString into Ints once and keeps the result in a field that
 * Room ignores. The color getter picks a random position the first time index is -1 and then keeps
 * it. That choice reaches the database only if the row is saved afterwards.
 */
package com.renvozo.chic.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlin.random.Random

@Entity(tableName = "ArtColorInfo")
class ArtColorInfo(
    @PrimaryKey(autoGenerate = true)
    val colorId: Long?,
    val confirmInfoId: Long,
    val colorString: String,
    @ColumnInfo(name = "index")
    var index: Int = -1
) {
    val color: Int
        get() {
            val list = colorsList
            // An empty list returns 0 and leaves index at -1.
            if (list.isEmpty()) return 0
            if (index == -1) {
                // With three colors this stores 0, 1 or 2, and later reads return that same color.
                index = Random.nextInt(0, list.size)
            }
            return list[index]
        }

    @Ignore
    private var cachedColorsList: List<Int>? = null

    val colorsList: List<Int>
        get() {
            if (cachedColorsList == null) {
                // An empty string is not cached, so each later read checks it again.
                if (colorString.isEmpty()) return emptyList()
                cachedColorsList = convertColorsStringToList(colorString)
            }
            return cachedColorsList!!
        }

    companion object {
        /**
         * toInt throws NumberFormatException on any non-numeric piece; for example, "1,,2" fails
         * on the empty middle piece.
         */
        fun convertColorsStringToList(colorString: String): List<Int> = colorString.split(",").map { it.toInt() }

        /**
         * Joins the values with commas and no trailing comma, for example [5, 7, 9] becomes
         * "5,7,9", which is the inverse of convertColorsStringToList.
         */
        fun convertColorsArrayToString(colorArray: IntArray): String {
            val builder = StringBuilder()
            colorArray.forEachIndexed { index, color ->
                builder.append(color)
                if (index != colorArray.size - 1) {
                    builder.append(",")
                }
            }
            return builder.toString()
        }
    }
}
