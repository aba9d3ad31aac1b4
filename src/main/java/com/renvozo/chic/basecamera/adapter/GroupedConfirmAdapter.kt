/*
 * In grouped mode, keeps two lists: sourceList holds the plain items, and dataSet is the display
 * list that groupByDay rebuilds with a header before each run of same-day items. Additions,
 * removals and replacements go through refreshGroupedList, which regroups everything and calls
 * notifyDataSetChanged. takeSelected instead edits both lists in place and sends removal notices
 * row by row. dayCounts maps each day's start time to a DayCount whose index serves as the number
 * of headers up to that day, which the position conversions add or subtract. When isGroupedMode is
 * false, every override defers to the parent.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import com.renvozo.chic.basecamera.bean.DayCount
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.chic.utils.removeAtOrNull
import java.util.ArrayList
import java.util.Date

abstract class GroupedConfirmAdapter(
    context: Context?,
    mData: MutableList<ChicConfirmInfo>,
    callback: ConfirmContentAdapter.ContentCallback
) : ConfirmContentAdapter(context, mData, callback) {

    /**
     * sourceList holds items without headers. dataSet holds the display list, with a day header
     * before each day's items.
     */
    private val sourceList: MutableList<ChicConfirmInfo> = mutableListOf<ChicConfirmInfo>()
    /**
     * mutableMapOf keeps insertion order, so entries stay in the order days first appear, which
     * renumberDays relies on.
     */
    private val dayCounts = mutableMapOf<Long, DayCount>()
    open fun isGroupedMode() = true

    override fun replaceItems(data: List<ChicConfirmInfo>) {
        if (isGroupedMode()) {
            sourceList.clear()
            sourceList.addAll(data)
            refreshGroupedList()
        } else {
            super.replaceItems(data)
        }
    }

    private fun refreshGroupedList() {
        val groupedList = groupByDay(sourceList)
        dataSet.clear()
        dataSet.addAll(groupedList)
        notifyDataSetChanged()
    }

    override fun addItem(info: ChicConfirmInfo) {
        if (isGroupedMode()) {
            // New items go to the front of sourceList, so after regrouping they appear first.
            sourceList.add(0, info)
            refreshGroupedList()
        } else {
            super.addItem(info)
        }
    }

    override fun removeItem(position: Int, shouldNotify: Boolean) {
        if (isGroupedMode()) {
            if (dataSet.isEmpty()) return
            // The position is applied to sourceList as given. shouldNotify plays no part here
            // because refreshGroupedList notifies the whole list.
            sourceList.removeAt(position)
            refreshGroupedList()
        } else {
            super.removeItem(position, shouldNotify)
        }
    }


    override fun takeSelected(): List<ChicConfirmInfo>? {
        if (isGroupedMode()) {
            if (selectedMap.isEmpty()) return null
            val infoList = ArrayList<ChicConfirmInfo>()
            val reversedArray = selectedMap.keys.toList()
            // 删除选中项，并移除随之为空的日期项
            var value = reversedArray.last()
            for (reversedPosition in reversedArray) {
                selectedMap.remove(reversedPosition)
                // A key that is outside dataSet is dropped from the selection and skipped, leaving
                // the counts untouched.
                val removeAt = dataSet.removeAtOrNull(reversedPosition) ?: continue
                val groupTime = TimeUtils.startOfDay(removeAt.time)
                val index = getDayCount(groupTime)
                // Subtracting the day's header count maps a display position to a source position.
                // For example, with [H1, a, b, H2, c], c is at 4, its day has index 2, and it sits
                // at 2 in [a, b, c].
                val subIndex = reversedPosition - index
                infoList.add(removeAt)
                sourceList.removeAtOrNull(subIndex)
                notifyItemRemoved(reversedPosition)
                val noneExist = decrementDayCount(groupTime)
                // Once a day's count reaches zero, its header sits directly above the removed row
                // at reversedPosition - 1; the bounds check keeps that index inside dataSet.
                if (noneExist && reversedPosition >= 1 && reversedPosition <= dataSet.size) {
                    //该天已无元素，移除其上方的日期项
                    if (value == reversedPosition) {
                        value = reversedPosition - 1
                    }
                    dataSet.removeAtOrNull(reversedPosition - 1)
                    notifyItemRemoved(reversedPosition - 1)
                }
            }
            // Resets the surviving DayCount indexes to 1, 2, 3... in map order, so later
            // conversions count the right number of headers after days were dropped.
            renumberDays()
            // Every row from value to the end of dataSet is rebound with this payload, since their
            // positions may have shifted.
            notifyItemRangeChanged(value, dataSet.size - value, Int.MIN_VALUE)
            return infoList
        } else {
            return super.takeSelected()
        }
    }


    /**
     * In grouped mode, callers see the header-free sourceList.
     */
    override val itemList: List<ChicConfirmInfo>
        get() = if (isGroupedMode()) sourceList else dataSet

    /**
     * 将位置转换为源list的位置
     */
    fun toDataPosition(position: Int): Int {
        // A position outside dataSet comes back unchanged. A header row shares its day's time, so
        // it also has that day's index subtracted.
        var findIndex = position
        if (isGroupedMode()) {
            val displayInfo = getDisplayInfo(position)
            if (displayInfo != null) {
                val groupTime = TimeUtils.startOfDay(displayInfo.time)
                findIndex = position - getDayCount(groupTime)
            }
        }
        return findIndex


    }

    private fun getSourceInfo(position: Int): ChicConfirmInfo? {
        if (sourceList.isEmpty() || position <= -1 || position >= sourceList.size) return null
        return sourceList[position]
    }

    private fun getDisplayInfo(position: Int): ChicConfirmInfo? {
        if (dataSet.isEmpty() || position <= -1 || position >= dataSet.size) return null
        return dataSet[position]
    }

    /**
     * 源list转为带Item的位置
     */
    fun toAdapterPosition(position: Int): Int {
        // For example, with sourceList [a, b, c], where c is the first item of the second day, c
        // maps to 2 + 2 = 4 in [H1, a, b, H2, c]. Out-of-range positions come back unchanged.
        var findIndex = position
        if (isGroupedMode()) {
            val sourceInfo = getSourceInfo(position)
            if (sourceInfo != null) {
                val groupTime = TimeUtils.startOfDay(sourceInfo.time)
                findIndex = position + getDayCount(groupTime)
            }
        }
        return findIndex


    }

    private fun getDayCount(dayKey: Long): Int {
        val dayCount = dayCounts[dayKey]
        // A day with no entry counts as zero headers.
        return dayCount?.index ?: 0
    }

    private fun incrementDayCount(dayKey: Long) {
        if (dayCounts.containsKey(dayKey)) {
            val dayCount = dayCounts[dayKey]
            dayCount!!.count = dayCount.count + 1
        } else {
            // A new day's index is the map size plus one, which is its 1-based order of first
            // appearance.
            dayCounts[dayKey] = DayCount(dayCounts.size + 1, 1)
        }
    }

    private fun decrementDayCount(dayKey: Long): Boolean {
        var isRemoveAll = false
        if (dayCounts.containsKey(dayKey)) {
            val dayCount = dayCounts[dayKey]
            if (dayCount != null) {
                dayCount.count = dayCount.count - 1
                if (dayCount.count == 0) {
                    // Removing the entry when the count hits zero is what tells takeSelected to
                    // drop the day's header.
                    dayCounts.remove(dayKey)
                    isRemoveAll = true
                }
            }

        }
        return isRemoveAll
    }

    private fun renumberDays() {
        var index = 1
        for ((_, dayCount) in dayCounts) {
            dayCount.index = index
            index++
        }
    }

    open fun createDayHeader(chicConfirmInfo: ChicConfirmInfo): ChicConfirmInfo {
        // The header copies the item's time, so startOfDay and isSameDay place it on the same day
        // as the items below it.
        return ChicConfirmInfo(null, "", 2, chicConfirmInfo.time, "", 0)
    }

    open fun groupByDay(data: List<ChicConfirmInfo>): MutableList<ChicConfirmInfo> {
        // Counts are rebuilt from scratch on every regroup, so the indexes always match the new
        // list.
        dayCounts.clear()
        val result = mutableListOf<ChicConfirmInfo>()
        var previousDate: ChicConfirmInfo? = null
        for (mediaItem in data) {
            val date = Date(mediaItem.time)
            val groupTime = TimeUtils.startOfDay(mediaItem.time)

            // Headers follow runs of adjacent items. A day that reappears after a different day
            // gets another header, yet it shares a single dayCounts entry.
            if (previousDate == null || !TimeUtils.isSameDay(date, Date(previousDate.time))) {
                result.add(createDayHeader(mediaItem))
            }

            incrementDayCount(groupTime)
            result.add(mediaItem)

            previousDate = mediaItem
        }

        return result
    }
}
